// Stand-in for the wheel library's com.wheelview.WheelView (not served by Maven Central): a short single-choice list; the checked row is the current item.
package com.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wheelview.adapter.ArrayWheelAdapter;

public class WheelView extends ListView {
    private int mVisibleItems = 5;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
        if (adapter.getCount() > 0) setItemChecked(0, true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        int checked = getCheckedItemPosition();
        return checked < 0 ? 0 : checked;
    }

    /** As tall as mVisibleItems rows. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            heightSpec = MeasureSpec.makeMeasureSpec(row.getMeasuredHeight() * mVisibleItems, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
