package com.calnelor.mrskin.model.data;

import com.calnelor.mrskin.sticker.mode.TagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A picture of a post: old* = file size, real* = capped size, G* = on-screen size. */
public class YKStickerImage implements Serializable {
    public String nativePath, listPosition;
    public int realWidth, realHeight, GWidth, GHeight, oldWidth, oldHeight;
    public float ratio;
    /**
     * It starts empty, and every element must be Serializable for the image to serialize.
     */
    public List<TagItem> tagItem = new ArrayList<>();
}
