// Stand-in for the GPUImage OpenGL renderer (not rebuilt): filters are applied on a Canvas; the normal filter copies the image.
package com.calnelor.mrskin.GPUImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GPUImage {
    private Bitmap mImage;
    private Filter mFilter;

    /** The normal filter: draws the image unchanged into a new Bitmap. */
    public static class Filter {
        public Bitmap apply(Bitmap image) {
            Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(image, 0, 0, null);
            return out;
        }
    }

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mFilter.apply(mImage);
    }
}
