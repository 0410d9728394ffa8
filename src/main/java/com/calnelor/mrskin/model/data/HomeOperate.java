package com.calnelor.mrskin.model.data;

/** The operate recommendation shown in the home waterfall. */
public class HomeOperate {
    /**
     * Fetched by requestOperateData without any cache file.
     */
    public String title, url;
    public YKImage img;
}
