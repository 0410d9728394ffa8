// Stand-in for the IRecyclerView library's com.irecycleview.IRecyclerView (not served by Maven Central): header views and a load-more footer around the adapter.
package com.irecycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.irecycleview.footer.LoadMoreFooterView;

/**
 * Position 0 holds the header views (led by a "refreshing" line), the last position holds the
 * footer. When the footer is laid out after a scroll towards the end or an upward pull, onLoadMore()
 * is called (a layout pass alone never calls it); a downward pull released at the top starts a refresh.
 */
public class IRecyclerView extends RecyclerView {
    private static final int HEADER = Integer.MIN_VALUE, FOOTER = Integer.MIN_VALUE + 1;
    private final LinearLayout mHeaders;
    private final TextView mRefreshLine;
    private final FrameLayout mFooterBox;
    private final LoadMoreFooterView mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private float mDownY;
    private final Runnable mCheckEnd = this::loadMoreIfAtEnd;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaders = new LinearLayout(context);
        mHeaders.setOrientation(LinearLayout.VERTICAL);
        mRefreshLine = new TextView(context);
        mRefreshLine.setText("正在刷新…");
        mRefreshLine.setGravity(Gravity.CENTER);
        mRefreshLine.setVisibility(GONE);
        mHeaders.addView(mRefreshLine);
        mFooterBox = new FrameLayout(context);
        mFooter = new LoadMoreFooterView(context);
        mFooterBox.addView(mFooter);
    }

    public void setIAdapter(Adapter adapter) {
        setAdapter(new Wrapper(adapter));
    }

    public void addHeaderView(View header) {
        mHeaders.addView(header);
    }

    public View getLoadMoreFooterView() {
        return mFooter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true starts a refresh (onRefresh() once, on the main looper) unless one is running; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) return;
        mRefreshing = refreshing;
        mRefreshLine.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mRefreshListener != null) mRefreshListener.onRefresh();
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float pull = (e.getY() - mDownY) / getResources().getDisplayMetrics().density;
            if (pull > 60 && mHeaders.getParent() == this && mHeaders.getTop() >= 0) setRefreshing(true);
            else if (pull < -60) checkEnd();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) checkEnd();
    }

    private void checkEnd() {
        removeCallbacks(mCheckEnd);
        post(mCheckEnd);
    }

    private void loadMoreIfAtEnd() {
        if (mLoadMoreListener != null && mFooterBox.getParent() == this) mLoadMoreListener.onLoadMore();
    }

    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter mInner;

        Wrapper(Adapter inner) {
            mInner = inner;
            // Any inner change, whatever its range, reaches the list as a full
            // notifyDataSetChanged here, whereas the library's wrapper passes each range on,
            // shifted past its header rows.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : position == getItemCount() - 1 ? FOOTER : mInner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != HEADER && viewType != FOOTER) return mInner.onCreateViewHolder(parent, viewType);
            View box = viewType == HEADER ? mHeaders : mFooterBox;
            box.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(box) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position < getItemCount() - 1) mInner.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onAttachedToRecyclerView(com.android.internal.widget.RecyclerView rv) {
            mInner.onAttachedToRecyclerView(rv);
            if (rv.getLayoutManager() instanceof com.android.internal.widget.GridLayoutManager) {
                com.android.internal.widget.GridLayoutManager grid = (com.android.internal.widget.GridLayoutManager) rv.getLayoutManager();
                grid.setSpanSizeLookup(new com.android.internal.widget.GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 || position == getItemCount() - 1 ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
