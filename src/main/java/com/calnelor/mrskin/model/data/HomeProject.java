package com.calnelor.mrskin.model.data;

import java.util.List;

/** The current monthly collection: id = its period, channels in cover_icon. */
public class HomeProject {
    public int id;
    /**
     * This stays null if the answer has no cover_icon key.
     */
    public List<HomeProjectIcon> cover_icon;
    public YKImage bg_img;
    public String color_value;
}
