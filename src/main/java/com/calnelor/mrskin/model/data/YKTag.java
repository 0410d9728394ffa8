package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** A tag of a post; tagType 1 brand, 2 name, 3 custom. */
public class YKTag implements Serializable {
    public String id, name;
    /**
     * This is 0 when absent, which matches none of the three kinds.
     */
    public int tagType;
}
