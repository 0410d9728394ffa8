// Stand-in for the IRecyclerView library's com.irecycleview.OnLoadMoreListener (not served by Maven Central).
package com.irecycleview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
