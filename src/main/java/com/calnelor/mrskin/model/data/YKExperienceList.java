package com.calnelor.mrskin.model.data;

import com.calnelor.mrskin.model.imodel.TagImage;

import java.util.List;

/** A paragraph of a published post. */
public class YKExperienceList {
    public String content;
    /**
     * The paragraph's uploaded images, each with its own tags.
     */
    public List<TagImage> image;
}
