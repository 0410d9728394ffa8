/*
 * A GridView that measures its height against NoScrollListView's FULL_HEIGHT spec instead of the
 * parent's. It grows to fit every row and leaves scrolling to an enclosing container.
 */
package com.calnelor.mrskin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that shows all its rows inside a scrolling parent. */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, NoScrollListView.FULL_HEIGHT);
    }
}
