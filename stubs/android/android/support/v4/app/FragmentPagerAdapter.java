// Stand-in for android.support.v4.app.FragmentPagerAdapter (not served by Maven Central): one fragment per page, detached when its page leaves.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs on every call here; the support library first reuses a fragment found by a
        // tag it generates.
        Fragment f = getItem(position);
        FragmentTransaction t = mManager.beginTransaction();
        if (f.mManager == mManager) {
            t.attach(f);
        } else {
            t.add(container.getId(), f);
        }
        t.commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mManager.beginTransaction().detach((Fragment) object).commit();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
