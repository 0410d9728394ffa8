/*
 * Backs a lazy fragment pager with a fragment list supplied by the caller. The list is stored by
 * reference, not copied, so the page count and the page fragments always reflect its current
 * contents.
 */
package com.calnelor.mrskin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.calnelor.mrskin.adapter.lazyadapter.LazyFragmentPagerAdapter;

import java.util.List;

public class FragmentPagerAdapter extends LazyFragmentPagerAdapter {
	private List<Fragment> mViewList;

	public FragmentPagerAdapter(FragmentManager fm, List<Fragment> views) {
		super(fm);
		mViewList = views;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	protected Fragment getItem(ViewGroup container, int position) {
		// The position must lie within the list's bounds, and the same fragment instance is
		// returned each time a page is requested.
		return mViewList.get(position);
	}
}
