/*
 * Hosts three pages in a ViewPager under a fixed TabLayout, with a sort button and a search
 * button. onViewCreated calls initView, which fills the title and page lists, binds the tabs to
 * the pager, writes the titles again and then walks the tab views to set their font and size.
 * setCurrentTab works before or after the view exists: before, the index waits in currentPosition
 * and initView applies it; after, the pager moves at once. The sort button opens its screen only
 * when the network is up, while search always opens.
 */
package com.calnelor.mrskin.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.SearchLayoutActivity;
import com.calnelor.mrskin.activity.base.ProductSortActivity;
import com.calnelor.mrskin.adapter.FragmentPagerAdapter;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品库更多页
 */
public class ProductLibraryFragment extends Fragment implements View.OnClickListener {

    private List<String> mTitleList = new ArrayList<String>();//页卡标题集合
    private List<Fragment> mViewList = new ArrayList<>();//页卡视图集合

    private Context mContext;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private ImageView sortBtn, searchBtn;

    /**
     * Tab index to show once the pager exists; it stays 0 unless setCurrentTab was called first.
     */
    private int currentPosition = 0;

    private static final String TAG = ProductLibraryFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_library, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initView(view);
    }

    private void initView(View view){
        sortBtn = (ImageView) view.findViewById(R.id.sort_icon);
        sortBtn.setOnClickListener(this);
        searchBtn = (ImageView) view.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(this);
        mTabLayout = (TabLayout) view.findViewById(R.id.library_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.library_vp_view);
        // A limit of 3 keeps each of the three pages built once it has been shown, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // A recreated view starts the lists over, so they keep three entries.
        mTitleList.clear();
        mViewList.clear();
        //找尖货
        mTitleList.add("找尖货");
        //评新品
        mTitleList.add("评新品");
        //抢试用
        mTitleList.add("抢试用");
        mViewList.add(new FindGoodfragment());
        mViewList.add(new NewProductValuatingFragment());
        mViewList.add(new ProbationCenterFragment());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));

        // The pages are handed to the activity's fragment manager with the fragment list only; the
        // titles stay in mTitleList.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager(), mViewList);
        mViewPager.setAdapter(mAdapter);
        // 将TabLayout和ViewPager绑定在一起
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

        mViewPager.setCurrentItem(currentPosition);

        // Binding to the pager removes the tabs added above and rebuilds them from the adapter, so
        // the titles are written again here; getTabAt relies on the adapter having three pages.
        mTabLayout.getTabAt(0).setText(mTitleList.get(0));
        mTabLayout.getTabAt(1).setText(mTitleList.get(1));
        mTabLayout.getTabAt(2).setText(mTitleList.get(2));

        setTabTextFont(mTabLayout);

    }

    /**
     * Walks the tree below group depth first: each TextView gets the app font and an 18sp size,
     * ImageViews are left alone, and any other child is cast to ViewGroup and walked in turn. Any
     * exception ends the walk silently, and views styled before it keep their style.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setTabTextFont(ViewGroup group) {
        try {
            TextView mTextView;
            int mCount = group.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View view = group.getChildAt(i);
                if (view instanceof TextView) {
                    mTextView = ((TextView) view);
                    FontFaceUtil.get(getActivity()).setFontFace(mTextView);
                    mTextView.setTextSize(18);
                } else if (view instanceof ImageView) {
                    // 如果是背部图片
                } else {
                    setTabTextFont((ViewGroup) view);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the pager if the view is built; otherwise the index is kept for initView to apply.
     */
    public void setCurrentTab(int position){

        if(mViewPager != null){
            mViewPager.setCurrentItem(position);
        } else {
            currentPosition = position;
        }
        Log.i("currentTab", "-----1---" + position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sort_icon:
                // With no connection only a toast appears, and the sort screen is not opened.
                if (!AppUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showTextToast(mContext, mContext.getString(R.string.intent_no));
                    break;
                }
                Intent intent = new Intent(getContext(), ProductSortActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_search:
                Intent intentSearch = new Intent(getContext(), SearchLayoutActivity.class);
                startActivity(intentSearch);
                break;
        }
    }
}
