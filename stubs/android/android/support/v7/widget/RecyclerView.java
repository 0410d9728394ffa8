// Stand-in for android.support.v7.widget.RecyclerView (not served by Maven Central): the framework's internal copy; Adapter, ViewHolder, State come from it.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
    /**
     * Only this constructor exists here; the support RecyclerView also takes a Context alone.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Listener typed on this class; the internal callbacks hand on to it. */
    public abstract static class OnScrollListener extends com.android.internal.widget.RecyclerView.OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public final void onScrollStateChanged(com.android.internal.widget.RecyclerView rv, int newState) {
            onScrollStateChanged((RecyclerView) rv, newState);
        }

        @Override
        public final void onScrolled(com.android.internal.widget.RecyclerView rv, int dx, int dy) {
            onScrolled((RecyclerView) rv, dx, dy);
        }
    }

    /** Decoration typed on this class; the internal callbacks hand on to it. */
    public abstract static class ItemDecoration extends com.android.internal.widget.RecyclerView.ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent, State state) {
            getItemOffsets(outRect, view, (RecyclerView) parent, state);
        }
    }
}
