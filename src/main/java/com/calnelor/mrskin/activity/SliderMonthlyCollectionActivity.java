/*
 * Shows a paged, pull-to-refresh list for one channel of a monthly collection, under a header with
 * a channel icon grid and a top image and colour that follow the chosen issue. Startup requests
 * the project: its callback fills the header, sets tid and the theme the first time, then calls
 * requestData. The same startup step also fetches the selectable issues into arraySearch for the
 * wheel popup. Confirming an issue in the popup resets the paging flags, sets tid, reloads the
 * list and restyles the header. Refresh and load-more build firstOrEnd_id from the first or last
 * loaded item, and isRefush decides whether a returned page replaces the list or is appended to
 * it.
 */
package com.calnelor.mrskin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.wheelview.WheelView;
import com.wheelview.adapter.ArrayWheelAdapter;
import com.xlistview.XListView;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.SliderMothlyCollectionAdapter;
import com.calnelor.mrskin.adapter.SliderMothlyTopAdapter;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.HomeProject;
import com.calnelor.mrskin.model.data.HomeProjectIcon;
import com.calnelor.mrskin.model.data.SliderMonthly;
import com.calnelor.mrskin.model.data.SliderMonthlySearch;
import com.calnelor.mrskin.model.managers.YKAfternoonTeaManager;
import com.calnelor.mrskin.model.managers.YKSliderMonthlyManager;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.NetWorkUtil;

import java.util.ArrayList;

public class SliderMonthlyCollectionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private SliderMothlyCollectionAdapter mAdapter;
    private ArrayList<SliderMonthly> project = new ArrayList<>();
    private Context mContext;

    private TextView mTitle, mSeleteDate;
    private TextView mNormalText;

    private PopupWindow inputWindow;
    private GridView mTitleGridView;
    private XListView xliistView;

    private WheelView mWheelViewDay;
    private ArrayWheelAdapter mWheelAdapter;
    private View day_layout;
    private LinearLayout mLayout, normalLayout;

    /**
     * firstOrEnd_id is the paging cursor: "id," for a refresh, ",id" for load-more and an empty
     * string after initParameters. It is still null for the first request after startup.
     */
    private String firstOrEnd_id, mTopUrl, mTopColor;
    /**
     * position_id indexes titles and arrayTitle and is sent to the server one higher. A tid of -1
     * means no issue has been chosen yet.
     */
    private int position_id, tid = -1;
    /**
     * isRefush lets a non-empty page replace the list; isNewPage clears the list on the next
     * response even when that page is empty.
     */
    private boolean isRefush = true;
    private boolean isNewPage;
    private ImageView mTopImg;
    /**
     * Used only for the offline title at startup, indexed by position_id, so that index must fall
     * between 0 and 5.
     */
    private String[] titles = {"评测团", "空瓶记", "星闻社", "带你购", "潮流看我", "抢试用"};
    private ArrayList<HomeProjectIcon> arrayTitle = new ArrayList<>();
    private ArrayList<SliderMonthlySearch> arraySearch = new ArrayList<>();
    private SliderMothlyTopAdapter topAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_mothly_collection);
        init();
        getProjectsData();
    }

    private void init() {
        mContext = this;
        // Defaults to the first channel when the intent carries no channel_id.
        position_id = getIntent().getIntExtra("channel_id", 0);
        mTitle = (TextView) findViewById(R.id.textView_title);
        mNormalText = (TextView) findViewById(R.id.normal_text);
        FontFaceUtil.get(this).setFontFace(mTitle);
        FontFaceUtil.get(this).setFontFace(mNormalText);
        mLayout = (LinearLayout) findViewById(R.id.slider_mothly_layout);
        normalLayout = (LinearLayout) findViewById(R.id.slider_mothly_normal);
        xliistView = (XListView) findViewById(R.id.slider_content_list);
        mSeleteDate = (TextView) findViewById(R.id.slider_mothly_selete);
        FontFaceUtil.get(this).setFontFace(mSeleteDate);
        mSeleteDate.setOnClickListener(this);
        findViewById(R.id.slider_back).setOnClickListener(this);
        addTop();
        // The adapter shares the project list, so the request callback only changes that list and
        // calls notifyDataSetChanged.
        mAdapter = new SliderMothlyCollectionAdapter(this, project);
        xliistView.setXListViewListener(this);
        xliistView.setAdapter(mAdapter);
        xliistView.setPullRefreshEnable(true);
        xliistView.setPullLoadEnable(true);
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            mTitle.setText("肤君 • " + titles[position_id]);
            Toast.makeText(mContext, R.string.intent_no, Toast.LENGTH_SHORT).show();
        }
    }

    private void addTop() {
        final View view = LayoutInflater.from(this).inflate(R.layout.slider_mothly_collection_addtop, null, false);
        mTitleGridView = (GridView) view.findViewById(R.id.slider_mothly_title_gridview);
        mTopImg = (ImageView) view.findViewById(R.id.slider_mothly_title_img);
        // Inflated without a parent and attached as the list header; it holds the channel grid and
        // the image that setBackground loads.
        xliistView.addHeaderView(view);
    }

    /**
     * Loads mTopUrl into the header image and paints both layouts with the parsed mTopColor; a
     * null layout is skipped.
     */
    private void setBackground() {
        Glide.with(mContext).load(mTopUrl).into(mTopImg);
        if (mLayout != null) {
            mLayout.setBackgroundColor(getColor(mTopColor));
        }
        if (normalLayout != null) {
            normalLayout.setBackgroundColor(getColor(mTopColor));
        }
    }

    /**
     * Any parse failure, including null or text such as "red1", returns 0, a fully transparent
     * colour; "#FF3300" returns 0xFFFF3300.
     */
    public int getColor(final String value) {
        int color = 0;
        try {
            color = Color.parseColor(value);
        } catch (final Exception e) {
        }
        return color;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Tapping the dimmed popup area or cancel closes the popup with no change.
            case R.id.slider_monthly_pop_layout:
            case R.id.day_cancel:
                closePop();
                break;

            case R.id.day_ok:
                initParameters();
                // tid comes from the id of the wheel's current entry; a non-numeric id makes
                // parseInt throw here.
                tid = Integer.parseInt(arraySearch.get(mWheelViewDay.getCurrentItem()).id);
                getProjectsData();
                closePop();
                // The header image and colour are taken from the same wheel entry whose id was
                // used as tid.
                mTopUrl = arraySearch.get(mWheelViewDay.getCurrentItem()).bg_img.getUrl();
                mTopColor = arraySearch.get(mWheelViewDay.getCurrentItem()).color_value;
                setBackground();
                break;

            case R.id.slider_back:
                finish();
                break;

            case R.id.slider_mothly_selete:
                makePopupWindow_date();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     *  void
     */
    public void makePopupWindow_date() {
        // Nothing opens until getSearchData has filled arraySearch.
        if (arraySearch.size() == 0) {
            return;
        }
        // The popup is built once and reused; each time it is shown at the vertical middle of the
        // screen.
        final int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        if (inputWindow == null) {
            day_layout = LayoutInflater.from(this).inflate(R.layout.slider_monthly_pop_day_filter_layout, null);
            day_layout.findViewById(R.id.slider_monthly_pop_layout).setOnClickListener(this);
            final TextView day_ok = (TextView) day_layout.findViewById(R.id.day_ok);
            final TextView day_cancel = (TextView) day_layout.findViewById(R.id.day_cancel);
            day_ok.setOnClickListener(this);
            day_cancel.setOnClickListener(this);
            FontFaceUtil.get(this).setFontFace(day_ok);
            FontFaceUtil.get(this).setFontFace(day_cancel);
            inputWindow = new PopupWindow(day_layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            inputWindow.setFocusable(true);
            inputWindow.setOutsideTouchable(true);
            inputWindow.setBackgroundDrawable(new BitmapDrawable());
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            day_layout.setOnClickListener(this);
        }
        inputWindow.showAtLocation(day_layout, Gravity.NO_GRAVITY, 0, screenH / 2);
        mWheelViewDay = (WheelView) day_layout.findViewById(R.id.day);
        // The wheel adapter is rebuilt on every show, so an updated arraySearch appears without
        // rebuilding the popup.
        mWheelAdapter = new ArrayWheelAdapter(SliderMonthlyCollectionActivity.this, arraySearch);
        mWheelViewDay.setViewAdapter(mWheelAdapter);
        mWheelViewDay.setVisibleItems(5);
    }

    /**
     * 关闭日期选择pop
     *  void
     */
    private void closePop() {
        if (inputWindow != null && inputWindow.isShowing()) {
            inputWindow.dismiss();
        }
    }

    /**
     * 获取选择时间数据
     *  void
     */
    private void getSearchData() {
        YKSliderMonthlyManager.getInstance().postSearchData(new YKSliderMonthlyManager.SearchCallback() {

            @Override
            public void callback(final YKResult result, final ArrayList<SliderMonthlySearch> arrayData) {
                // Only a non-empty response replaces arraySearch; an empty one leaves the previous
                // issues in the wheel.
                if (arrayData.size() > 0) {
                    arraySearch.clear();
                    arraySearch.addAll(arrayData);
                }
            }
        });
    }

    /**
     * 获取主项目数据
     *  void
     */
    private void getProjectsData() {
        YKAfternoonTeaManager.getInstnace().requestProject(new YKAfternoonTeaManager.HomeProjectCallback() {

            @Override
            public void callback(final YKResult result, final HomeProject projects) {
                // A null project is ignored, so the list is never requested and stays empty.
                if (projects != null) {
                    arrayTitle.clear();
                    arrayTitle.addAll(projects.cover_icon);
                    // The project's own id and theme are used only while tid is still -1; once the
                    // wheel has set tid, the chosen issue's theme is kept.
                    if (tid == -1) {
                        tid = projects.id;
                        mTopUrl = projects.bg_img.getUrl();
                        mTopColor = projects.color_value;
                        setBackground();
                    }
                    // The header adapter is rebuilt on every response with the current colour
                    // before the list is requested.
                    topAdapter = new SliderMothlyTopAdapter(SliderMonthlyCollectionActivity.this, projects, mTopColor);
                    mTitleGridView.setAdapter(topAdapter);
                    requestData(tid, position_id);
                }
            }
        });
        // Issued right after the project request without waiting for its callback.
        getSearchData();
    }

    public void initParameters() {
        firstOrEnd_id = "";
        isRefush = true;
        isNewPage = true;
    }

    public void requestData(final int tid, final int position_id) {
        // When offline, both list indicators are stopped so a pull gesture does not hang, and no
        // request is sent.
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.intent_no, Toast.LENGTH_SHORT).show();
            xliistView.stopLoadMore();
            xliistView.stopRefresh();
        } else {
            this.position_id = position_id;
            if (topAdapter != null) {
                topAdapter.setSeleted(position_id);
                topAdapter.setTid(tid);
                topAdapter.notifyDataSetChanged();
            }
            normalLayout.setVisibility(View.GONE);
            if (arrayTitle.size() > 0) {
                // Needs arrayTitle to hold an entry at position_id; until the project response
                // arrives, the title is left unchanged.
                mTitle.setText("肤君 • " + arrayTitle.get(position_id).title);
            }
            // The server's position is 1-based: channel index 0 is sent as 1.
            YKSliderMonthlyManager.getInstance().postYKSliderData(tid, position_id + 1, firstOrEnd_id,
                    new com.calnelor.mrskin.model.managers.YKSliderMonthlyManager.Callback() {

                        @Override
                        public void callback(final YKResult result, final ArrayList<SliderMonthly> topicData) {
                            xliistView.stopLoadMore();
                            xliistView.stopRefresh();
                            // A new issue clears stale items even when its first page is empty. A
                            // refresh that returns nothing keeps the old list, because isRefush
                            // clears only when data arrived.
                            if (isNewPage) {
                                project.clear();
                                isNewPage = false;
                            }
                            if (topicData != null && topicData.size() > 0) {
                                if (isRefush) {
                                    project.clear();
                                }
                                project.addAll(topicData);
                            }
                            // The empty view is hidden before every request and shown again only
                            // when no items remain.
                            if (project.isEmpty()) {
                                normalLayout.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        if (project != null && project.size() > 0) {
            // With a first item whose id is 42 the cursor becomes "42,"; on an empty list the
            // previous cursor is reused.
            firstOrEnd_id = project.get(0).getId() + ",";
        }
        isRefush = true;
        requestData(tid, position_id);
    }

    @Override
    public void onLoadMore() {
        if (project != null && project.size() > 0) {
            // With a last item whose id is 17 the cursor becomes ",17", and the page is appended
            // rather than replacing the list.
            firstOrEnd_id = "," + project.get(project.size() - 1).getId();
        }
        isRefush = false;
        requestData(tid, position_id);
    }

}
