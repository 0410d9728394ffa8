package com.calnelor.mrskin.model.imodel;

import com.calnelor.mrskin.model.data.YKTags;

import java.io.Serializable;
import java.util.List;

/** An uploaded image of a post with its tags. */
public class TagImage implements Serializable {
    public String url;
    /**
     * This is null when the image has no tag key in the answer.
     */
    public List<YKTags> tag;
}
