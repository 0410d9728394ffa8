package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.YKFocusImage;

import java.util.ArrayList;

/** Answer of YKNewFocusImageManagers.postNewYKFocusImage; the list is never null. */
public interface YKNewFocusImageCallback {
    /**
     * Check result first, because the list alone cannot tell a failure from an answer with no
     * images.
     */
    void callback(YKResult result, ArrayList<YKFocusImage> _focusImage);
}
