// Stand-in for the IRecyclerView library's com.irecycleview.footer.LoadMoreFooterView (not served by Maven Central): a status line under the list.
package com.irecycleview.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadMoreFooterView extends TextView {
    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status mStatus;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        mStatus = status;
        setVisibility(status == Status.GONE ? GONE : VISIBLE);
        setText(status == Status.LOADING ? "正在加载…" : "没有更多了");
    }

    public Status getStatus() {
        return mStatus;
    }

    /** False while a page is loading or after the last page. */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
