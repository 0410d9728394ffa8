package com.calnelor.mrskin.sticker.mode;

import java.io.Serializable;

/** A tag on an image in editor coordinates; left = label left of its point. */
public class TagItem implements Serializable {
    public String id, name, original_id, catalog_id;
    public int tagType, width, height;
    /**
     * These give the tag's point in the editor's coordinates, not in the saved image's.
     */
    public float x, y;
    /**
     * When true, LabelView draws the dot at the label's right end, so the dot sits on the tag's
     * point.
     */
    public boolean left;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeft() {
        return left;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getOriginal_id() {
        return original_id;
    }
}
