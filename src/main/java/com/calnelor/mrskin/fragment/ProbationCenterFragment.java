package com.calnelor.mrskin.fragment;

/**
 * Products of the 抢试用 tab (type 3).
 */
public class ProbationCenterFragment extends FindGoodfragment {
    public ProbationCenterFragment() {
        // The sibling tabs use other values; 2 is 评新品.
        type = 3;
    }
}
