// Stand-in for android.support.v4.app.FragmentManager (not served by Maven Central): moves its fragments along with the host's state.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private int mState;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
        if (parent != null) mState = parent.mState;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    void dispatch(int state) {
        mState = state;
        for (Fragment f : getFragments()) moveTo(f);
    }

    void add(int containerId, Fragment f, String tag) {
        f.mContainerId = containerId;
        f.mTag = tag;
        f.mManager = this;
        f.mDetached = false;
        if (!mAdded.contains(f)) mAdded.add(f);
        moveTo(f);
    }

    void setHidden(Fragment f, boolean hidden) {
        f.mHidden = hidden;
        // Only visibility changes; the support library also calls the fragment's onHiddenChanged,
        // which this stub lacks.
        if (f.mView != null) f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    void setDetached(Fragment f, boolean detached) {
        f.mDetached = detached;
        moveTo(f);
    }

    private FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    private void moveTo(Fragment f) {
        int target = f.mDetached ? Math.min(mState, 1) : mState;
        // Reaching state 4 calls no fragment method, where the support library calls onResume; the
        // view is later dropped without onDestroyView.
        while (f.mState < target) {
            switch (++f.mState) {
                case 1:
                    f.mActivity = activity();
                    f.onAttach(f.mActivity);
                    break;
                case 2:
                    createView(f);
                    break;
                case 3:
                    f.onStart();
            }
            if (f.mChild != null) f.mChild.dispatch(f.mState);
        }
        while (f.mState > target) {
            if (f.mChild != null) f.mChild.dispatch(f.mState - 1);
            switch (f.mState--) {
                case 4:
                    f.onPause();
                    break;
                case 3:
                    f.onStop();
                    break;
                case 2:
                    if (f.mView != null && f.mView.getParent() != null) ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    f.mView = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.mActivity = null;
            }
        }
    }

    /** The view is made with onCreateView(inflater, container, null), added to its container, then onViewCreated. */
    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            container = f.mActivity.findViewById(f.mContainerId);
            if (container == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId) + " for fragment " + f);
        }
        f.mView = f.onCreateView(LayoutInflater.from(f.mActivity), container, null);
        if (f.mView == null) return;
        if (container != null) container.addView(f.mView);
        if (f.mHidden) f.mView.setVisibility(View.GONE);
        f.onViewCreated(f.mView, null);
    }
}
