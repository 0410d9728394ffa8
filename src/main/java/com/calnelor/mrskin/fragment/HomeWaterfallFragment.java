/*
 * Builds the home screen: a two-column staggered feed whose header holds an endlessly looping
 * focus-image carousel, a function grid and a today's-picks list. A pull-to-refresh starts every
 * load. Offline, it fills the views from cached data. Online, it resets paging and ad counters and
 * fires independent requests for focus images, functions, picks, the operate recommendation and
 * the first feed page. Once the news focus images arrive, the four carousel ad slots are requested
 * one after another through the AdListener callbacks. After the fourth, Handler message 201 fills
 * the failed slots with news images and rebuilds the carousel. Each feed page gets two ad
 * placeholders and possibly the operate item, and load-more appends later pages.
 */
package com.calnelor.mrskin.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.irecycleview.IRecyclerView;
import com.irecycleview.OnLoadMoreListener;
import com.irecycleview.OnRefreshListener;
import com.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.mrskin.IView.IReloadFollow;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.PhoneBindingActivity;
import com.calnelor.mrskin.activity.SearchLayoutActivity;
import com.calnelor.mrskin.activity.SelectAllPictureActivity;
import com.calnelor.mrskin.activity.WebActivity;
import com.calnelor.mrskin.activity.WritingExperienceActivity;
import com.calnelor.mrskin.adapter.AdsAdapter;
import com.calnelor.mrskin.adapter.ExperienceFallAdapter;
import com.calnelor.mrskin.adapter.HomeFunctionAdapter;
import com.calnelor.mrskin.adapter.HomeSelectAdapter;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.AppContext;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.HomeFunction;
import com.calnelor.mrskin.model.data.HomeOperate;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.data.YKExperience;
import com.calnelor.mrskin.model.data.YKFocusImage;
import com.calnelor.mrskin.model.managers.YKAfternoonTeaManager;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.YKExperienceManager;
import com.calnelor.mrskin.model.managers.YKNewFocusImageCallback;
import com.calnelor.mrskin.model.managers.YKNewFocusImageManagers;
import com.calnelor.mrskin.model.managers.YKRecommendationManager;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.util.ActionSheetDialog;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.FollowSynchronize;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.MyGridView;
import com.calnelor.mrskin.util.NetWorkUtil;
import com.calnelor.mrskin.util.NoScrollListView;
import com.calnelor.mrskin.util.SpacesHomeItemDecoration;
import com.calnelor.mrskin.util.YKUtil;
import com.calnelor.mrskin.viewpager.InfinitePagerAdapter;
import com.calnelor.mrskin.viewpager.InfiniteViewPager;
import com.calnelor.tracer.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页瀑布流Fragment
 */
public class HomeWaterfallFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdListener, View.OnClickListener, IReloadFollow
{
    private static final String TAG = HomeWaterfallFragment.class.getSimpleName();
    /**
     * Set on QuabevikManager at the start of onCreateView, before any banner object is created.
     */
    private String publishId = "34";//广告publishId
    /**
     * Focus ad slot ids, indexed by times. They are swapped for YKManager's test ids when isAdTest
     * is set. The ad callbacks stop after four requests.
     */
    private String[] mAdStrings = new String[]{"670", "671", "672", "673"};//首页焦点图广告id
    /**
     * Feed ad slot ids. Index 0 becomes the placeholder at position 1 of every non-empty page, and
     * index 1 is placed further down the page.
     */
    private String[] mAdIds = new String[]{"664", "665"};//首页瀑布流广告id

    private Context mContext;
    private ImageView searchBtn;//搜索按钮
    private ImageView addExperienceBtn;//添加心得

    private HomeSelectAdapter adapterSelect;

    private IRecyclerView iRecyclerView;
    private StaggeredGridLayoutManager layoutManager;

    private AdsAdapter mAdsAdapter;//广告Adapter

    private LoadMoreFooterView loadMoreFooterView;

    public InfiniteViewPager mPager;//广告viewpager
    private TextView selectMore;//今日精选更多
    private LinearLayout mLine;//广告横线
    private QuabevikBannerAd mFocusBannerAd;//焦点图广告条
    /**
     * Index of the dot in mLine that is currently enabled. initViewPager resets it to 0 because it
     * enables the first dot.
     */
    private int mLastPosition;//广告横线的位置
    private int windowWidth;//屏幕宽度

    private ExperienceFallAdapter adapter;

    /**
     * Carousel slot indexes, stored as strings, whose ad request failed. addNewsToFinalList parses
     * them back with Integer.parseInt, and onRefresh clears them.
     */
    private ArrayList<String> failedPosition = new ArrayList<String>();//失败的点位置
    /**
     * Both the index of the next focus ad slot to request and the count of slot requests finished,
     * whether received or failed. Reaching 4 posts message 201. onRefresh resets it to 0.
     */
    private int times = 0;//块广告请求次数记录

    /**
     * News focus images from the server, all marked type 2. They are used only to fill failed ad
     * slots and the fifth page.
     */
    private ArrayList<YKFocusImage> focusImages = new ArrayList<YKFocusImage>();//焦点图片
    /**
     * Carousel contents as they are built. Received ads are appended in callback order, then news
     * images are inserted at the failed indexes.
     */
    private ArrayList<YKFocusImage> mFinalFocusImages = new ArrayList<>();//最终的viewpager集合

    List<HomeFunction> functionList = new ArrayList<>();
    HomeFunctionAdapter functionAdapter;
    private MyGridView fuctionGridView;//功能模块
    private NoScrollListView todayList;//今日精选
    private List<HomeTopic> homeList = new ArrayList<>();//今日精选数据
    private List<YKExperience> mList = new ArrayList<>();//瀑布流数据

    /**
     * Operate recommendation wrapped as a feed item with homeType 3. It stays null until its
     * request answers, and it is inserted at list position 2.
     */
    YKExperience operateData;//运营推荐

    /**
     * Page number sent with the next feed request. Every feed response increments it, so a value
     * of 1 right after a response means the first page was just handled.
     */
    private int mPn = 0;

    Tracer tracer;
    Map<String, String> tracermap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //发广告
        QuabevikManager.setPublishID(publishId);

        // Screen width in pixels. Banners and the pager both use two-thirds of it as their height.
        // For example, 1080 gives 1080 / 3 * 2 = 720.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        // Creates a banner for slot times (0 at this point) without attaching a listener, so its
        // callbacks do not reach this fragment. The listened banners are created in requestAdData
        // and in the ad callbacks.
        mFocusBannerAd = new QuabevikBannerAd(getActivity(), mAdStrings[times], windowWidth, windowWidth / 3 * 2, 0, true);

        tracer = new Tracer(getActivity());
        mContext = getContext();
        // The swap happens before any refresh runs, so every later ad request reads the test ids.
        if (YKManager.isAdTest) {//测试广告id
            mAdStrings = YKManager.testHomeFocusAd;
            mAdIds = YKManager.testHomeWaterfallAd;
        }
        View view = inflater.inflate(R.layout.home_waterfall_layout, container, false);
        initView(view);

        // Uses a software layer for the feed on this one device model only.
        if ("Mi-4c".equals(Build.MODEL)) {
            iRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 下拉刷新
        iRecyclerView.post(new Runnable() {
            @Override public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });
        // Registers for follow-state notifications that call followState. onDestroy removes it
        // again.
        FollowSynchronize.getFollowSynchronize().addList(this);
        return view;
    }


    @Override
    public void onDestroy() {
        // Unregisters before destruction so FollowSynchronize no longer holds or calls this
        // fragment.
        FollowSynchronize.getFollowSynchronize().removeList(this);
        super.onDestroy();
    }

    //无网模式展示的数据
    private void initCacheData() {
        // Offline path. Each list is cleared and refilled from the managers' caches. Cached focus
        // images are marked type 2, so onPageSelected never reports impressions for them. The
        // carousel is rebuilt only when the cache is non-empty; otherwise the previous pager
        // contents stay.
        functionList.clear();

        ArrayList<YKFocusImage> cacheImage = YKNewFocusImageManagers.getInstance().getFocusImageData();//获取缓存的焦点图
        Log.d("cache", String.valueOf(cacheImage));
        if (cacheImage != null) {
            for (YKFocusImage image : cacheImage) {
                image.setType(2);
            }
            if (cacheImage.size() > 0) {
                initViewPager(cacheImage);
            }
        }

        // The cached feed replaces mList as it is. Unlike the network path, no ad placeholders or
        // operate item are inserted.
        List<YKExperience> cacheList = YKExperienceManager.getInstance().getExperienceData();//获取瀑布流的缓存数据
        mList.clear();
        mList.addAll(cacheList);
        adapter.notifyDataSetChanged();

        List<HomeFunction> functionsCache = YKAfternoonTeaManager.getInstnace().getFunctionFromFile();//获取功能模块的缓存数据
        functionList.addAll(functionsCache);
        functionAdapter.notifyDataSetChanged();

        List<HomeTopic> topics = YKRecommendationManager.getInstance().getTopicsFromFile(3);//获取今日精选缓存数据
        homeList.clear();
        homeList.addAll(topics);
        adapterSelect.notifyDataSetChanged();

        // 停止下拉刷新动画
        iRecyclerView.post(new Runnable() {
            @Override public void run() {
                iRecyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * Online load. mFinalFocusImages is emptied here because the ad callbacks only ever append to
     * it. The five requests run independently. The ad-slot chain starts only inside the
     * focus-image callback, so news images are present before any failed slot is filled.
     */
    private void initData() {
        mFinalFocusImages.clear();
        YKNewFocusImageManagers.getInstance().postNewYKFocusImage(new YKNewFocusImageCallback() {
            @Override
            public void callback(YKResult result, ArrayList<YKFocusImage> _focusImage) {
                focusImages.clear();
                // Every image is marked type 2 without checking result, and the previous news list
                // is replaced.
                for (YKFocusImage image : _focusImage) {
                    image.setType(2);
                }
                focusImages.addAll(_focusImage);//网络请求到的焦点图
                // Starts the ad chain at slot times, which onRefresh has reset to 0.
                requestAdData();//请求广告的焦点图
            }
        });
        initFunctionData();//功能模块
        initTodaySelect();//今日精选
        getOperateData();//运营推荐
        getYKExperienceData(true);//瀑布流数据 true 替换mList数据
    }

    //今日精选
    public void initTodaySelect() {
        YKRecommendationManager.getInstance().requestTodayTopicList(new YKRecommendationManager.HomeTopicCallBack() {
            @Override
            public void callback(YKResult result, List<HomeTopic> topics) {
                // Only a successful, non-empty answer replaces homeList. An empty answer or a
                // failure shows a toast and keeps the old picks.
                if (result.isSucceeded()) {
                    if (topics.size() > 0) {
                        homeList.clear();
                        homeList.addAll(topics);
                        Log.i("select", "------1------" + homeList.toString());
                        adapterSelect.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.task_no_task), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.intent_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //请求广告焦点图
    private void requestAdData() {
        // Keeps times inside mAdStrings before indexing it.
        if (times < mAdStrings.length) {
            mFocusBannerAd = new QuabevikBannerAd(getActivity(), mAdStrings[times], windowWidth, windowWidth / 3 * 2, 0, true);
            // The listener makes this banner report to onReceiveAd or onReceiveFailed, and each of
            // those requests the next slot.
            mFocusBannerAd.setAdListener(this);
        }
    }

    //运营推荐
    public void getOperateData() {
        YKExperienceManager.getInstance().requestOperateData("", new YKExperienceManager.OperateCallBack() {
            @Override
            public void callback(YKResult result, final HomeOperate operate) {
                // Every response replaces operateData, whether or not it succeeded. A null operate
                // is filtered out wherever the item is inserted.
                operateData = new YKExperience();
                operateData.homeType = 3;
                operateData.operate = operate;
            }
        });
    }

    /**
     * Adds one indicator dot per image, with only the first enabled, then wraps AdsAdapter in
     * InfinitePagerAdapter. The page index is reduced modulo the image count to find the real
     * image. For example, with 5 images, index 12 maps to position 2.
     */
    private void initViewPager(final ArrayList<YKFocusImage> _focusImages) {
        mLine.removeAllViews();
        mLastPosition = 0;
        for (int i = 0; i < _focusImages.size(); i++) {
            ImageView mLineImages = new ImageView(AppContext.getInstance());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 10);
            mLineImages.setLayoutParams(params);
            mLineImages.setBackgroundResource(R.drawable.point_selector);
            if (i == 0) {
                mLineImages.setEnabled(true);//如果是第一张，设置enable为true
            } else {
                mLineImages.setEnabled(false);
            }
            mLine.addView(mLineImages);
        }
        mAdsAdapter = new AdsAdapter(_focusImages, getActivity());
        mPager.setAdapter(new InfinitePagerAdapter(mAdsAdapter));
        // Sets the pager height to two-thirds of the width, matching the banner size used in the
        // ad requests.
        mPager.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowWidth * 2 / 3));//设置viewpager大小
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                if (_focusImages.size() != 0) {
                    int position = index % (_focusImages.size());
                    // The old dot is disabled before the new one is enabled, so the dot stays on
                    // when the two positions are the same.
                    mLine.getChildAt(mLastPosition).setEnabled(false);//上个点不显示
                    mLine.getChildAt(position).setEnabled(true);//显示点
                    mLastPosition = position;//记录现在的position

                    YKFocusImage focusImage = _focusImages.get(position);
                    // Only ad entries (type 1) report an impression, and they do so each time
                    // their page is selected.
                    if (focusImage.getType() == 1) {
                        focusImage.getBanner().impression();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Inflates the header and adds it to the recycler before the header's views are looked up.
     * Every adapter is built on the fragment's own list fields, so later clear, addAll and notify
     * calls update the screen without rebinding.
     */
    private void initView(View view) {
        FontFaceUtil.get(getActivity()).setFontFace((TextView) view.findViewById(R.id.home_title));
        searchBtn = (ImageView) view.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(this);
        addExperienceBtn = (ImageView) view.findViewById(R.id.add_experience_icon);
        addExperienceBtn.setOnClickListener(this);

        iRecyclerView = (IRecyclerView) view.findViewById(R.id.home_irecyclerview);

        // Two vertical columns with GAP_HANDLING_NONE. Span assignments are invalidated on each
        // scroll-state change so item positions are recomputed.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        iRecyclerView.setLayoutManager(layoutManager);

        iRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        LinearLayout headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_waterfall_header_layout, null);
        iRecyclerView.addHeaderView(headerView);

        mPager = (InfiniteViewPager) headerView.findViewById(R.id.home_waterfall_viewpager);
        mLine = (LinearLayout) headerView.findViewById(R.id.point_group);

        mPager.setNestedpParent((ViewGroup) mPager.getParent());

        fuctionGridView = (MyGridView) headerView.findViewById(R.id.home_function_grid);
        functionAdapter = new HomeFunctionAdapter(getActivity(), functionList);
        fuctionGridView.setAdapter(functionAdapter);

        TextView todaySelectTv = (TextView) headerView.findViewById(R.id.today_select_tv);
        FontFaceUtil.get(mContext).setFontFace(todaySelectTv);
        todayList = (NoScrollListView) headerView.findViewById(R.id.home_todayselect_lv);
        adapterSelect = new HomeSelectAdapter(homeList, getActivity());
        todayList.setAdapter(adapterSelect);

        selectMore = (TextView) headerView.findViewById(R.id.today_select_more);
        FontFaceUtil.get(mContext).setFontFace(selectMore);
        selectMore.setOnClickListener(this);
        FontFaceUtil.get(mContext).setFontFace((TextView) headerView.findViewById(R.id.fall_title));


        // The footer whose status gates and displays load-more, used by onLoadMore, onRefresh and
        // the feed callback.
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        adapter = new ExperienceFallAdapter(mList, getActivity());
        iRecyclerView.setIAdapter(adapter);

        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);

        SpacesHomeItemDecoration decoration;
        // Item spacing is 16 on Lollipop and later, and 10 on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decoration = new SpacesHomeItemDecoration(16);
        } else {
            decoration = new SpacesHomeItemDecoration(10);
        }
        iRecyclerView.addItemDecoration(decoration);
    }

    //功能模块
    private void initFunctionData() {
        String[] functions = new String[]{"每日推荐", "新品评测", "美妆专题", "抢试用"};

        // Replaces functionList with whatever the callback delivers, without checking result.
        YKAfternoonTeaManager.getInstnace().requestImprotant(new YKAfternoonTeaManager.HomeImportantCallback() {
            @Override
            public void callback(YKResult result, List<HomeFunction> functions) {
                functionList.clear();
                functionList.addAll(functions);
                functionAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Requests page mPn (sent as a string, together with the fixed value "99999"). When isRefresh
     * is true, the response replaces mList; otherwise it is appended.
     */
    private void getYKExperienceData(final boolean isRefresh) {
        YKExperienceManager.getInstance().postYKExperienceData(
                "" + mPn, "99999",
                new YKExperienceManager.Callback() {
                    @Override
                    public void callback(final YKResult result, final ArrayList<YKExperience> topicData) {

                        // Hides the load-more footer one second after any response, on both the
                        // refresh and load-more paths.
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }, 1000);

                        // Incremented before the data is checked, so an empty load-more page still
                        // advances the page number.
                        mPn++;

                        // On refresh, the animation stops and the old feed is dropped before the
                        // new page is added.
                        if (isRefresh) {
                            iRecyclerView.setRefreshing(false);
                            mList.clear();
                        }
                        // A refresh always enters this branch, even with no items, leaving an
                        // empty feed. An empty load-more page shows a toast instead.
                        if (isRefresh || topicData.size() > 0) {
                            if (topicData.size() > 0) {
                                // ad1 goes to index 1. ad2 then goes to index 6, or to the end of
                                // short pages. For example, 10 items become 11 after ad1, so ad2
                                // lands at 6. With 4 items, the page becomes 5 after ad1, so ad2
                                // is appended as the sixth entry.
                                YKExperience ad1 = new YKExperience();
                                ad1.homeType = 2;
                                ad1.adId = mAdIds[0];
                                topicData.add(1, ad1);

                                YKExperience ad2 = new YKExperience();
                                ad2.homeType = 2;
                                ad2.adId = mAdIds[1];
                                if (topicData.size() < 7) {
                                    topicData.add(ad2);
                                } else {
                                    topicData.add(6, ad2);
                                }
                            }

                            // On later pages the operate item sits at index 2 of that page. The
                            // first page (mPn == 1 here) is skipped because message 202 handles
                            // it.
                            if (operateData != null && operateData.operate != null && mPn != 1) {//加在精华下面的运营推荐
                                topicData.add(2, operateData);
                            }
                            //瀑布流数据
                            mList.addAll(topicData);
                            //第一页的运营推荐交给Handler插入
                            if (mPn == 1) {
                                // The insert runs from the message queue after this callback
                                // returns. It is skipped if operateData or its operate is still
                                // null at that time.
                                mHandler.sendEmptyMessage(202);
                            }
                            adapter.notifyDataSetChanged();


                        } else {
                            Toast.makeText(getActivity(), getString(R.string.task_no_task), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG, "onLoadMore()");
        // Works only while the footer allows loading and the feed is non-empty. When offline, it
        // hides the footer on the next frame and shows a toast instead of requesting.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                getYKExperienceData(false);
            } else {
                iRecyclerView.post(new Runnable() {
                    @Override public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
                Toast.makeText(getActivity(), R.string.intent_no, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh()");

        // Hides the footer first. Online, it clears the like and attention states and resets the
        // page, ad counter and failed slots before initData, so a new carousel and feed are built
        // from scratch.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (!NetWorkUtil.isNetworkAvailable(getContext())) {
            initCacheData();
        } else {
            adapter.likeStatus.clear();
            adapterSelect.attentionList.clear();
            mPn = 0;
            times = 0;
            failedPosition.clear();
            initData();
        }

    }

    //焦点图点击事件
    @Override
    public boolean onClickAd(String url) {
        // Opens WebActivity with the clicked ad's url and the "index" marker. Returning true
        // reports the click as handled.
        Log.i("homeFocusAd", "onClickAd()+" + url);
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("identification", "index");
        startActivity(intent);
        return true;
    }

    @Override
    public void onReadyAd(QuabevikBannerAd banner) {
        Log.i("homeFocusAd", "onReadyAd()");
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd banner) {
        // Appends the ad as a type 1 entry, advances times, then either requests the next slot or,
        // after the fourth, posts 201. For example, if slots 0, 1 and 3 succeed and slot 2 fails,
        // mFinalFocusImages holds [a0, a1, a3] and failedPosition holds ["2"].
        Log.i("homeFocusAd", "onReceiveAd()");
        YKFocusImage adFocus = new YKFocusImage();
        adFocus.setType(1);
        adFocus.setBanner(banner);

        mFinalFocusImages.add(adFocus);

        times++;//广告数量

        if (times < 4) {
            mFocusBannerAd = new QuabevikBannerAd(getActivity(), mAdStrings[times], windowWidth, windowWidth / 3 * 2, 0, true);
            mFocusBannerAd.setAdListener(this);
        }

        if (times == 4) {
            mHandler.sendEmptyMessage(201);
        }
    }

    //在广告失败的位置补入新闻焦点图
    private void addNewsToFinalList() {
        // Pairs failedPosition[i] with focusImages[i], for as many pairs as the shorter list
        // allows. Failed indexes are recorded in ascending order, so each insert puts the entry at
        // its slot index. For example, [a0, a1, a3] with a failure at 2 becomes [a0, a1, n0, a3].
        int size = failedPosition.size();
        Log.d("adList", focusImages.toString());
        if (size <= focusImages.size()) {//指定位置添加新闻
            for (int i = 0; i < size; i++) {
                addToPosition(Integer.parseInt(failedPosition.get(i)), focusImages.get(i));
            }
        } else {
            for (int i = 0; i < focusImages.size(); i++) {
                addToPosition(Integer.parseInt(failedPosition.get(i)), focusImages.get(i));
            }
        }

        // A full carousel holds 5 pages. If fewer arrived, one news image is put at index 4, taken
        // from focusImages[size], the first entry not yet used for a failed slot. Example: 4 ads
        // requested, 2 failed, 5 news images: 2 ads + 2 news = 4 pages, missing = 1, and 1 <= 5 - 2,
        // so focusImages[2] goes in at index 4.
        int missing = 5 - mFinalFocusImages.size();
        if (missing > 0) { //当广告获取不如预期的多的时候，从默认新闻头取
            if (focusImages.size() >= 5) {
                if (missing <= focusImages.size() - size) {
                    addToPosition(4, focusImages.get(size));//补到第5个位置
                }
            }
        }

        // With nothing collected, the carousel is left as it was.
        if (mFinalFocusImages.size() > 0) {
            initViewPager(mFinalFocusImages);
        }
    }

    /**
     * List.add shifts later entries to the right. The index must lie between 0 and the current
     * size.
     */
    private void addToPosition(int position, YKFocusImage focus) {
        mFinalFocusImages.add(position, focus);
    }


    @Override
    public void onReceiveFailed(QuabevikBannerAd banner, int errorCode) {
        Log.i("QuabevikBannerAd", "onReceiveFailed()");
        // Records times before it is incremented, so the stored string is the index of the slot
        // that failed.
        failedPosition.add(times + "");//请求失败点的位置
        times++;
        if (times < 4) {
            mFocusBannerAd = new QuabevikBannerAd(getActivity(), mAdStrings[times], windowWidth, windowWidth / 3 * 2, 0, true);
            mFocusBannerAd.setAdListener(this);
        }
        if (times == 4) {
            mHandler.sendEmptyMessage(201);
        }
    }

    @Override
    public void onSwitchAd(QuabevikBannerAd banner) {
        Log.i("QuabevikBannerAd", "onSwitchAd()");
    }

    @Override
    public void onAdsImpressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search://搜索
                Intent intent = new Intent(getContext(), SearchLayoutActivity.class);
                startActivity(intent);
                break;
            case R.id.add_experience_icon://去拍照
                //判断登录
                if (!YKCurrentUserManager.getInstance().isLogin()) {
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intentLogin, 111);
                    return;
                }
                //判断绑定手机号
                String boundPhone = YKCurrentUserManager.getInstance().getUserPhone(mContext);
                if (TextUtils.isEmpty(boundPhone)) {
                    PhoneBindingActivity.intentBindPhone(mContext);
                    return;
                }

                //判断用户能否发言
                boolean canSpeak = YKCurrentUserManager.getInstance().canSpeak();
                if (canSpeak) {
                    // With a saved draft, the dialog offers two choices. Rewriting deletes the
                    // draft and opens the picture picker. Reading the draft passes the stored
                    // PublishItem as "bitmaps" to WritingExperienceActivity and then deletes the
                    // stored copy.
                    if (AppUtil.hasDraft(mContext)) {
                        new ActionSheetDialog(mContext)
                                .builder()
                                .setTitle("是否继续编辑上次未发布的心得？")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem("重新撰写", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                AppUtil.removeExperience(mContext);
                                                toSelectPicture();

                                            }
                                        })
                                .addSheetItem("草稿箱中读取", ActionSheetDialog.SheetItemColor.Red,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                PublishItem item = AppUtil.getExperience(mContext);
                                                Intent intent = new Intent(mContext,
                                                        WritingExperienceActivity.class);
                                                intent.putExtra("bitmaps", item);
                                                mContext.startActivity(intent);

                                                AppUtil.removeExperience(mContext);
                                            }
                                        }).show();

                    } else {
                        toSelectPicture();
                    }

                }

                break;

            case R.id.today_select_more://更多
                ((MainActivity) getActivity()).toFoundFragment(2);
                break;
        }
    }

    private void toSelectPicture() {
        // The permission request goes through the activity with code 111. Granting it does not
        // open the picker from here, so the user must tap again.
        if (YKUtil.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent writeExperience = new Intent(getActivity(), SelectAllPictureActivity.class);
            startActivity(writeExperience);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    111);
        }
    }

    @Override
    public void followState() {//clear数据源
        // Clears the picks adapter's list when a follow change is broadcast. The null check covers
        // calls made before initView has run.
        if (adapterSelect != null) {
            adapterSelect.clearList();
            adapterSelect.notifyDataSetChanged();
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment.
     * Message 201 fills and rebuilds the carousel, and message 202 inserts the operate item into
     * the first feed page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201://广告补位
                    addNewsToFinalList();
                    break;

                case 202://运营推荐不在第一个
                    // Needs more than two feed items, so the operate item lands after the first
                    // two entries, with the first ad placeholder at index 1.
                    if (mList.size() > 2 && operateData != null && operateData.operate != null) {
                        mList.add(2, operateData);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
