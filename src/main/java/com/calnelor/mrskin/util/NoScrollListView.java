/*
 * A ListView that ignores the height its parent offers and measures against FULL_HEIGHT, so it
 * reports the height of all its rows.
 */
package com.calnelor.mrskin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** ListView that shows all its rows inside a scrolling parent. */
public class NoScrollListView extends ListView {
    /**
     * The size is shifted right by 2 because a measure spec keeps its top two bits for the mode,
     * so the size has to fit in the other 30 bits.
     */
    static final int FULL_HEIGHT = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, FULL_HEIGHT);
    }
}
