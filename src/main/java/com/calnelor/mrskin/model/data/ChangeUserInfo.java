package com.calnelor.mrskin.model.data;

/** Answer of user/edit: error 0 = saved; msg to show; comp optional. */
public class ChangeUserInfo {
    /**
     * Filled from JSON, so the field names must match the answer's keys.
     */
    public int error;
    public String msg, comp;

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }

    public String getComp() {
        return comp;
    }
}
