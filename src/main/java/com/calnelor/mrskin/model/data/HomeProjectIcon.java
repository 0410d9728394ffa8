package com.calnelor.mrskin.model.data;

/** A channel tab of the monthly collection. */
public class HomeProjectIcon {
    /**
     * Only the title is read; other keys in the answer are ignored.
     */
    public String title;
}
