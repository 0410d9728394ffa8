package com.calnelor.mrskin.model.data;

import java.util.ArrayList;
import java.util.List;

/** Body of add/comment: a post with its paragraphs, products and tags. */
public class WritingPublish {
    public String user_id, title, imageCover;
    public int activeflag;
    public List<YKExperienceList> experienceList = new ArrayList<>();
    /**
     * These two start null, unlike experienceList.
     */
    public List<YKProduct> productList;
    public List<YKTag> tagList;
}
