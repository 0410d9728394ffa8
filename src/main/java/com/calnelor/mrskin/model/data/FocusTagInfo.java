package com.calnelor.mrskin.model.data;

/** Follow state of a user or a tag: 1 = followed. */
public class FocusTagInfo {
    /**
     * Any value other than 1 reads as not followed.
     */
    public int focususer_flag, focustag_flag;

    public int getFocustag_flag() {
        return focustag_flag;
    }
}
