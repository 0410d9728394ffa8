// Stand-in for android.support.v4.app.FragmentTransaction (not served by Maven Central): the operations run in order at commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(Runnable op) {
        mOps.add(op);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(() -> mManager.add(containerViewId, fragment, tag));
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(() -> mManager.setHidden(fragment, true));
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(() -> mManager.setHidden(fragment, false));
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(() -> mManager.setDetached(fragment, true));
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(() -> mManager.setDetached(fragment, false));
    }

    /** Applies the operations at once. */
    public int commit() {
        for (Runnable op : mOps) op.run();
        mOps.clear();
        // Returns 0, where the library gives a negative number when there is no back stack entry;
        // a second commit also passes here, while the library throws.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
