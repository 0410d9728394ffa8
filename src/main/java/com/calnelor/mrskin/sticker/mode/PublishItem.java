package com.calnelor.mrskin.sticker.mode;

import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.model.data.YKProduct;
import com.calnelor.mrskin.model.data.YKTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** A post being written: paragraphs keyed "1".."n" in order, cover, title, products and tags. */
public class PublishItem implements Serializable {
    /**
     * LinkedHashMap keeps insertion order, so paragraphs iterate in the order they were added. The
     * field must stay Serializable with the rest of the post.
     */
    public HashMap<String, PublishImage> imageItem = new LinkedHashMap<>();
    /**
     * This starts at 1, the same as the first paragraph key.
     */
    public int listPosition = 1;
    public String coverPath = "", titleStr = "";
    public boolean isDraft;
    public ArrayList<YKProduct> _productList = new ArrayList<>();
    public ArrayList<YKTag> _tagList = new ArrayList<>();
}
