// Stand-in for the GPUImage filter helper (OpenGL, not rebuilt): only the filter the app uses.
package com.calnelor.mrskin.sticker.util;

import android.content.Context;

import com.calnelor.mrskin.GPUImage.GPUImage;

public class GPUImageFilterTools {
    public enum FilterType {
        NORMAL
    }

    public static GPUImage.Filter createFilterForType(Context context, FilterType type) {
        return new GPUImage.Filter();
    }
}
