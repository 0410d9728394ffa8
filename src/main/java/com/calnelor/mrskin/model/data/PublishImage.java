package com.calnelor.mrskin.model.data;

import com.calnelor.mrskin.model.imodel.TagImage;

import java.io.Serializable;
import java.util.ArrayList;

/** One paragraph of a post: its local images, its text and, once uploaded, its images' URLs. */
public class PublishImage implements Serializable {
    public ArrayList<YKStickerImage> imagelist = new ArrayList<>();
    /**
     * It starts empty, not null, so a paragraph with no text still sends a string.
     */
    public String descript = "";
    public ArrayList<TagImage> upImages = new ArrayList<>();
}
