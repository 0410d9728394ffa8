package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** A tag on an uploaded image; direction 1 = label left of its point, 2 = right. */
public class YKTags implements Serializable {
    public String id, name, original_id, catalog_id;
    public int direction, tagType, sourceImageWidth;
    public Position position = new Position();

    /** The tag's point on the source image. */
    public static class Position implements Serializable {
        /**
         * The point stays at (0, 0) until the answer sets it.
         */
        public float x, y;
    }
}
