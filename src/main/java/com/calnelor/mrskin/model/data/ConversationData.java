package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** A row of the recommend list. */
public class ConversationData implements Serializable {
    /**
     * Because the class is Serializable, any field added must be Serializable or transient.
     */
    public String title, content;
}
