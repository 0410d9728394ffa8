package com.calnelor.mrskin.model.data;

/** A user in a search or follow list. */
public class FocusUserInfo {
    /**
     * In search, id opens OtherUserCenterActivity and nickname is the row title.
     */
    public String id, nickname;
}
