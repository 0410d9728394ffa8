package com.calnelor.mrskin.model.data;

/** An option of the brand or product preferences. */
public class UserInfoType {
    /**
     * Both are kept as the strings the server sends.
     */
    public String id, value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
