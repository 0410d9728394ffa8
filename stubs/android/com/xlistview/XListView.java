// Stand-in for the XListView library's com.xlistview.XListView (not served by Maven Central): a ListView with refresh and load-more calls.
package com.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Load-more starts when the last row comes into view with a row count not loaded from before,
 * or when the footer is tapped; a downward pull released at the top starts a refresh.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mFooter;
    private IXListViewListener mListener;
    private boolean mRefreshEnable, mLoadEnable, mRefreshing, mLoading;
    private int mLoadedAt = -1;
    private float mDownY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setOnClickListener(v -> startLoadMore());
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        removeFooterView(mFooter);
        if (enable) addFooterView(mFooter, null, false);
        stopLoadMore();
    }

    /**
     * This only clears the flag, because this stub draws no pull header; the library's stopRefresh
     * also slides its header back.
     */
    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("查看更多");
    }

    private void startLoadMore() {
        if (mLoading || mListener == null) return;
        mLoading = true;
        mFooter.setText("正在加载…");
        mListener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mRefreshEnable && !mRefreshing && mListener != null
                && !canScrollVertically(-1) && e.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            mRefreshing = true;
            mListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The library loads more only on a pull up past the footer or on a footer tap; here it is
        // enough for the last row to come into view.
        if (mLoadEnable && first + visible >= total && total > getHeaderViewsCount() + getFooterViewsCount() && total != mLoadedAt) {
            mLoadedAt = total;
            post(this::startLoadMore);
        }
    }
}
