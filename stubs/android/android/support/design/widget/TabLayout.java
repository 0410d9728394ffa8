// Stand-in for android.support.design.widget.TabLayout (not served by Maven Central): a row of text tabs, optionally linked to a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each tab here is a plain TextView marked only by its selected flag and by alpha 1 or 0.6, with
 * no indicator line; the support library's TabLayout builds its own tab views and draws a
 * selected-tab indicator.
 */
public class TabLayout extends LinearLayout {
    public static final int MODE_FIXED = 1;

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;
    private ViewPager mPager;
    private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != mSelected) selectTab(tab);
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout mParent;
        private final TextView mView;
        private int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            mView.setPadding(pad, 0, pad, 0);
            mView.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    /** Tabs always share the width equally (MODE_FIXED, the one mode the app asks for). */
    public void setTabMode(int mode) {
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        append(tab);
        if (mSelected == null) selectTab(tab);
    }

    private void append(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mark(tab, false);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    /** The link to a pager set up with setupWithViewPager stays in place. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** Rebuilds the tabs from the pager's page titles; a selected tab then moves the pager and a page change selects its tab. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mPager != viewPager) viewPager.addOnPageChangeListener(mPageListener);
        mPager = viewPager;
        setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        mTabs.clear();
        removeAllViews();
        mSelected = null;
        for (int i = 0; i < adapter.getCount(); i++) append(newTab().setText(adapter.getPageTitle(i)));
        int current = mPager != null && mPager.getAdapter() == adapter ? mPager.getCurrentItem() : 0;
        Tab tab = getTabAt(current);
        if (tab != null) selectTab(tab);
    }

    private void mark(Tab tab, boolean selected) {
        tab.mView.setSelected(selected);
        tab.mView.setAlpha(selected ? 1f : 0.6f);
    }

    void selectTab(Tab tab) {
        Tab old = mSelected;
        if (old == tab) {
            if (mListener != null) mListener.onTabReselected(tab);
            return;
        }
        mSelected = tab;
        if (old != null) {
            mark(old, false);
            if (mListener != null) mListener.onTabUnselected(old);
        }
        mark(tab, true);
        if (mListener != null) mListener.onTabSelected(tab);
        if (mPager != null && mPager.getCurrentItem() != tab.mPosition) mPager.setCurrentItem(tab.mPosition);
    }
}
