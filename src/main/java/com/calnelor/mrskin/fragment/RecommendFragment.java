/*
 * Shows the home recommend feed: a horizontal list of events as the header of a pull-to-refresh,
 * load-more list of conversations. createContent inflates the layout, shows the header and first
 * page cached in ACache, then fires two requests; both presenters answer through onSuccess or
 * onFaild with HEAD_TAG or LIST_TAG, so one callback serves both. The page counter rises only on a
 * non-empty list page and is reset by pull-to-refresh, and a page-0 result replaces both the rows
 * and the cache. The fragment registers with FollowSynchronize so followState can redraw the rows,
 * and unregisters in onDestroy.
 */
package com.calnelor.mrskin.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.irecycleview.IRecyclerView;
import com.irecycleview.OnLoadMoreListener;
import com.irecycleview.OnRefreshListener;
import com.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.mrskin.IView.ILoadView;
import com.calnelor.mrskin.IView.IReloadFollow;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.adapter.RecommendHeadAdapter;
import com.calnelor.mrskin.adapter.RecommendListAdapter;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.ConversationData;
import com.calnelor.mrskin.model.data.EventData;
import com.calnelor.mrskin.model.requestData.ConversationModel;
import com.calnelor.mrskin.model.requestData.EvnetModel;
import com.calnelor.mrskin.presenter.ArrayPresenter;
import com.calnelor.mrskin.presenter.BasePresenter;
import com.calnelor.mrskin.util.ACache;
import com.calnelor.mrskin.util.FollowSynchronize;
import com.calnelor.mrskin.util.FontFaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页推荐Fragment
 * 首屏数据使用ACache缓存
 */

public class RecommendFragment extends BaseTitleFragment implements ILoadView, OnLoadMoreListener, OnRefreshListener, IReloadFollow {
    public static final int HEAD_TAG = 0;
    public static final int LIST_TAG = 1;
    /**
     * Keys under which the header events and the first list page are stored in ACache and read
     * back by initView.
     */
    public static final String CACHE_HEAD_TAG = "RE_HEDA";
    public static final String CACHE_LIST_TAG = "RE_LIST";
    private RecyclerView headList;
    private IRecyclerView mRecyclerView;
    private RecommendListAdapter recommendlistAdapter;
    private ArrayList<ConversationData> conversationDatas;
    private ArrayList<EventData> eventDatas;
    private RecommendHeadAdapter recommendHeadAdapter;
    private BasePresenter eventPresenter;
    private BasePresenter experiencePresenter;
    /**
     * Parameters for the list presenter, reused for every list fetch and rewritten by initMap.
     */
    private HashMap<String, Object> map;
    /**
     * Index of the next list page to ask for; it rises by one after each non-empty page, so once
     * page 0 has arrived the next load asks for "1".
     */
    private int page = 0;
    private View rootView;
    private LinearLayout headView;

    //LoadMore view 上拉更多;
    private LoadMoreFooterView loadMoreFooterView;
    private ArrayList<EventData> cacheEventDatas;
    private ArrayList<ConversationData> cacheConverDatas;
    private ACache mCache;

    @Override
    protected void reLoad() {
        // Repeats both requests, the list one with whatever page index the map last held.
        showLoading();
        eventPresenter.fetch(null);
        experiencePresenter.fetch(map);
    }

    @Override
    protected void createContent(FrameLayout view) {
        // The presenters used below are built in createPresenters, so that must have run before
        // this method.
        rootView = LayoutInflater.from(MrSkinApplication.getApplication()).inflate(R.layout.fragment_recommend, view, true);
        mCache = ACache.get(getActivity());
        initView();
        map = new HashMap<>();
        map.put("page_index", "" + page);
        showLoading();
        eventPresenter.fetch(null);
        experiencePresenter.fetch(map);
        FollowSynchronize.getFollowSynchronize().addList(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FollowSynchronize.getFollowSynchronize().removeList(this);
    }

    private void initView() {
        conversationDatas = new ArrayList<>();
        recommendlistAdapter = new RecommendListAdapter(getActivity(), this);
        recommendHeadAdapter = new RecommendHeadAdapter(getContext());
        LinearLayoutManager headManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager listManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (IRecyclerView) rootView.findViewById(R.id.recommend_list);
        headView = (LinearLayout) LayoutInflater.from(MrSkinApplication.getApplication()).inflate(R.layout.recommend_header, null);
        headList = (RecyclerView) headView.findViewById(R.id.recmmend_list);
        FontFaceUtil.get(MrSkinApplication.getApplication()).setFontFace((TextView) headView.findViewById(R.id.textview1));
        FontFaceUtil.get(MrSkinApplication.getApplication()).setFontFace((TextView) headView.findViewById(R.id.textview2));
        headList.setLayoutManager(headManager);
        mRecyclerView.setLayoutManager(listManager);
        mRecyclerView.addHeaderView(headView);
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        headList.setAdapter(recommendHeadAdapter);
        mRecyclerView.setIAdapter(recommendlistAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        // Cached lists are shown at once so the screen has rows before the network answers; a null
        // result leaves that adapter empty.
        cacheEventDatas = (ArrayList<EventData>) mCache.getAsObject(CACHE_HEAD_TAG);
        cacheConverDatas = (ArrayList<ConversationData>) mCache.getAsObject(CACHE_LIST_TAG);
        if (cacheEventDatas != null) {
            recommendHeadAdapter.setData(cacheEventDatas);
        }
        if (cacheConverDatas != null) {
            recommendlistAdapter.setData(cacheConverDatas);
        }
    }


    @Override
    public void showLoadView() {

    }

    @Override
    public void onSuccess(ArrayList topicData, int Tag) {
        switch (Tag) {
            case HEAD_TAG:
                // Header results are cached whole each time they arrive.
                eventDatas = topicData;
                mCache.put(CACHE_HEAD_TAG, topicData);
                setUpHeader();
                hideLoadView();
                break;
            case LIST_TAG:
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                // Page 0 means a first load or a refresh, so the old rows are dropped before the
                // new ones are added.
                if (page == 0) {
                    conversationDatas.clear();
                }
                if (topicData != null && topicData.size() > 0) {
                    if (page == 0) {
                        // Only the first page is cached, which is what initView shows on the next
                        // start.
                        mCache.put(CACHE_LIST_TAG, topicData);
                    }
                    page++;
                    conversationDatas.addAll(topicData);
                    setUpList();
                    hideLoadView();
                } else {
                    hideLoadView();
                    // An empty page has answered too, so the loading view goes.
                    hideLoading();
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    Toast.makeText(MrSkinApplication.getApplication(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the pull spinner, but hides the loading view only once both parts are in: header data
     * set and at least one conversation row. With the header in and the list still empty, loading
     * stays shown.
     */
    private void hideLoadView() {
        mRecyclerView.setRefreshing(false);
        if (eventDatas != null && conversationDatas.size() > 0) {
            hideLoading();
        }
    }

    private void setUpHeader() {
        recommendHeadAdapter.setData(eventDatas);
    }

    private void setUpList() {
        recommendlistAdapter.setData(conversationDatas);
    }

    /**
     * Whichever request failed, the spinner, footer and loading view are reset before the error is
     * reported.
     */
    @Override
    public void onFaild(Object data, int Tag) {
        mRecyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        hideLoading();
        if (conversationDatas.size() >= 0) {
            showNetErrorToast();
        } else {
            showErrorView();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Builds the two presenters, each given this fragment as its view and its own tag, and returns
     * them; createPresenter gives none.
     */
    @Override
    protected List createPresenters() {
        List<BasePresenter> lists = new ArrayList<>();
        eventPresenter = new ArrayPresenter<>(this, HEAD_TAG);
        eventPresenter.setModel(new EvnetModel());
        experiencePresenter = new ArrayPresenter<>(this, LIST_TAG);
        experiencePresenter.setModel(new ConversationModel());
        lists.add(eventPresenter);
        lists.add(experiencePresenter);
        return lists;
    }

    @Override
    public void onLoadMore() {
        Log.e("加载更多", loadMoreFooterView.canLoadMore() + " " + recommendlistAdapter.getItemCount());
        // A load starts only when the footer allows it and the adapter has at least one item, so
        // an empty list never asks for a next page.
        if (loadMoreFooterView.canLoadMore() && recommendlistAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            initMap();
            experiencePresenter.fetch(map);
        }
    }

    /**
     * Clearing first means only the current page_index is sent.
     */
    private void initMap() {
        map.clear();
        map.put("page_index", String.valueOf(page));
    }

    @Override
    public void onRefresh() {
        mRecyclerView.setRefreshing(true);
        // Page 0 makes the next list success clear the rows and rewrite the cache.
        page = 0;
        initMap();
        eventPresenter.fetch(null);
        experiencePresenter.fetch(map);
    }

    @Override
    public void followState() {
        // The adapter is null until createContent runs; after that every row is redrawn.
        if(recommendlistAdapter != null){
            recommendlistAdapter.notifyDataSetChanged();
        }
    }
}
