package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** The operate recommendation shown in the home waterfall. */
public class HomeOperate implements Serializable {
    public String title, url;
    public YKImage img;
}
