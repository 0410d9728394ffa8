package com.calnelor.mrskin.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing around waterfall items: half the space on each side (a full gap between columns) and below. */
public class SpacesHomeItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesHomeItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add space/2, giving one full gap between columns. An odd space loses a
        // pixel: 9 gives 4 + 4.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
