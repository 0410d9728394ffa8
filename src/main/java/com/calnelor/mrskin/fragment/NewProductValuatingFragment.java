package com.calnelor.mrskin.fragment;

/**
 * Products of the 评新品 tab (type 2).
 */
public class NewProductValuatingFragment extends FindGoodfragment {
    public NewProductValuatingFragment() {
        // The sibling tabs use other values; 3 is 抢试用.
        type = 2;
    }
}
