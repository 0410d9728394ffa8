package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** A contest theme shown in the recommend header. */
public class EventData implements Serializable {
    public String title, url;
    /**
     * YKImage is Serializable, as this Serializable class needs of its fields.
     */
    public YKImage img;
}
