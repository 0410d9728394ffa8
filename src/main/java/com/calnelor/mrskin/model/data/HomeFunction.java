package com.calnelor.mrskin.model.data;

/** A function button of the home page; type "1".."8" picks its target. */
public class HomeFunction {
    /**
     * type is a string, so compare it with "1" to "8", not with ints.
     */
    public String type;
    public String title;
    public YKImage pic_url;
}
