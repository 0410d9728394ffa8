package com.calnelor.mrskin.model.data;

/** Answer of add/comment: the page URL of the new post. */
public class ExperienceResult {
    public String url;

    @Override
    public String toString() {
        return url == null ? "" : url;
    }
}
