// Stand-in for android.support.v4.view.PagerAdapter (not served by Maven Central): the framework's internal copy.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
