package com.calnelor.mrskin.model.data;

/** An item of a monthly collection channel. */
public class SliderMonthly {
    /**
     * id is kept as the string the server sends.
     */
    public String id, title, url;
    public YKImage img;

    public String getId() {
        return id;
    }
}
