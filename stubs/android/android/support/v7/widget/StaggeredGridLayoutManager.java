// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (not served by Maven Central): the framework's internal grid (spans in rows, no staggering).
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public static final int GAP_HANDLING_NONE = 0;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }

    /** Rows of a grid leave no gaps between spans, so there is no strategy to choose. */
    public void setGapStrategy(int gapStrategy) {
    }

    public void invalidateSpanAssignments() {
        getSpanSizeLookup().invalidateSpanIndexCache();
        requestLayout();
    }
}
