package com.calnelor.mrskin.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats a wrapped adapter's pages many times so a pager can swipe on endlessly; page i shows
 * real page i % count. Fewer than 3 pages are not repeated (a page would be needed twice at once).
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * With 5 real pages, the pager reports 5000.
     */
    private static final int LOOPS = 1000;
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // 0, 1 or 2 pages are returned as they are, without repeating.
        return count < 3 ? count : count * LOOPS;
    }

    /** A page near the middle that shows real page 0. */
    public int getStartPosition() {
        int count = adapter.getCount();
        // Rounds the middle down to a multiple of count, so that position % count is 0: 5 pages
        // give 2500. With 2 pages this is 0.
        return count == 0 ? 0 : getCount() / 2 / count * count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps a virtual position to its real page: with 5 pages, 2503 gives page 3.
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This uses the same mapping as instantiateItem, so the wrapped adapter destroys the page
        // it created.
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
