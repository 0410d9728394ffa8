package com.calnelor.mrskin.adapter.lazyadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of fragments: a page's fragment is asked for and added to the pager (by its id) only when
 * the pager first needs that page; a page leaving the pager is detached and attached again on return.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(container, position);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment already in this manager was detached when it left, so it is attached again.
        // getItem must return that same instance for a page; a new instance is added instead.
        if (fragment.getFragmentManager() == mFragmentManager) {
            transaction.attach(fragment);
        } else {
            // The container must have an id for the fragment to be placed in it.
            transaction.add(container.getId(), fragment);
        }
        // commit() runs later, so the fragment's view appears after this returns. isViewFromObject
        // matches on getView().
        transaction.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detach keeps the fragment in the manager but drops its view; instantiateItem attaches it
        // on return.
        mFragmentManager.beginTransaction().detach((Fragment) object).commit();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
