// Stand-in for the IRecyclerView library's com.irecycleview.OnRefreshListener (not served by Maven Central).
package com.irecycleview;

public interface OnRefreshListener {
    void onRefresh();
}
