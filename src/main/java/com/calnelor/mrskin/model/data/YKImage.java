package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** An image on the server: its URL and, where known, its size. */
public class YKImage implements Serializable {
    public String url;
    /**
     * These are 0 when the server sends no size.
     */
    public int width, height;

    public String getUrl() {
        return url;
    }
}
