package com.calnelor.mrskin.model.data;

/** Answer of add/comment: the page URL of the new post. */
public class ExperienceResult {
    /**
     * This is null if the answer carries no url.
     */
    public String url;
}
