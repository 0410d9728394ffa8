package com.calnelor.mrskin.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Pager for an InfinitePagerAdapter: starts in the middle so both directions swipe, and keeps
 * the scrolling parent from taking over a horizontal drag.
 */
public class InfiniteViewPager extends ViewPager {
    private ViewGroup nestedParent;
    /**
     * Kept so that setAdapter can detach the listener and reattach it.
     */
    private OnPageChangeListener mListener;
    private float downX, downY;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup parent) {
        nestedParent = parent;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(mListener = listener);
    }

    /** Shows the adapter's start page; the listener hears nothing of this (its pages may be the old ones). */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Detached first, so the jump to the start page fires no page callbacks.
        super.setOnPageChangeListener(null);
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            // false: no smooth scroll through thousands of pages.
            setCurrentItem(((InfinitePagerAdapter) adapter).getStartPosition(), false);
        }
        super.setOnPageChangeListener(mListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a nested parent, touches pass through unchanged.
        if (nestedParent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // On touch down the parent may not intercept, so a drag begins on the pager.
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // a mostly vertical drag goes back to the scrolling parent
                    if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                        nestedParent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released on up or cancel so the next gesture starts free.
                    nestedParent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Events always reach the pager; the code above only decides whether the parent may
        // intercept.
        return super.dispatchTouchEvent(ev);
    }
}
