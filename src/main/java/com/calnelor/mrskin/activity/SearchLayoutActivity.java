/*
 * Search results screen that pages result fragments in tabs under a search box. When started with
 * the "hide" extra, it instead shows a fixed keyword title and an optional tag-follow button. The
 * keyword and tagid extras seed the static mSearchText and mTagId. Pressing Enter copies the box
 * text into SearchFragment.mSearchText and rebuilds the pager on the current tab through init. Tab
 * selections send trace events through the static tracer, and the follow button reads and changes
 * the tag's follow state on the server.
 */
package com.calnelor.mrskin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.fragment.SearchFragment;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.model.data.FocusTagInfo;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.util.ToastUtil;
import com.calnelor.tracer.Tracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class SearchLayoutActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSearchEdit;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * These fields are static so initFunctionTracer can read them without an instance; each new
     * instance overwrites them.
     */
    private static String mSearchText = "";
    private static String mTagId = "";
    private TextView mSearchCancle;
    private ImageView mSearchDelete;
    private ImageView mSearchFocus;

    /**
     * Set when Enter starts a search, so the tab selection that init triggers records no
     * tab-switch trace. It stays true until a tab is reselected, so later switches are not traced
     * until then.
     */
    private boolean isSearch;
    /**
     * Static position of the last selected tab; the Enter handler rebuilds the pager on this tab.
     */
    public static int selectTab;
    /**
     * From the "hide" extra. In this mode the search box is hidden, one tab is dropped and
     * tab-switch traces are skipped.
     */
    private boolean hideSearchLayout;
    /**
     * Replaced on every init call; MyAdapter reads it for each getItem and getCount.
     */
    private List<Fragment> list;

    /**
     * Page titles by position; in tag mode only the first three are used, since init creates one
     * fewer fragment.
     */
    private String tabTitles[] = new String[] { "产品", "心得", "资讯", "用户" };

    /**
     * One shared map reused by every trace; initFunctionTracer clears it before filling it.
     */
    private static Map<String, String> tracermap = new HashMap<>();
    /**
     * Static and replaced by each new instance in initview; initFunctionTracer uses whichever was
     * set last.
     */
    private static Tracer tracer;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        initview();
    }

    /**
     * 页面初始化及逻辑写在此函数内
     */
    private void initview() {
        tracer = new Tracer(this);
        hideSearchLayout = getIntent().getBooleanExtra("hide", false);
        mSearchText = getIntent().getStringExtra("keyword");
        mTagId = getIntent().getStringExtra("tagid");
        Log.d("H", "-search-mSearchText--->" + mSearchText + "<-mTagId->" + mTagId);
        mTabLayout = (TabLayout) findViewById(R.id.my_friend_tabs);
        mViewPager = (ViewPager) findViewById(R.id.my_friend_viewpager);
        // The tab strip stays hidden until init has filled the pager.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setVisibility(View.GONE);
        mSearchEdit = (EditText) findViewById(R.id.all_search_edittext);
        mSearchCancle = (TextView) findViewById(R.id.all_search_cancle);
        mSearchDelete = (ImageView) findViewById(R.id.search_delete);
        mSearchCancle.setOnClickListener(this);
        mSearchDelete.setOnClickListener(this);
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acts only on the key-down of Enter. Returning false lets the event still reach
                // the EditText.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        SearchLayoutActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchText = mSearchEdit.getText().toString();
                    SearchFragment.mSearchText = mSearchText;
                    // An empty query keeps the current results; a non-empty one rebuilds every
                    // fragment on the last selected tab.
                    if (!TextUtils.isEmpty(mSearchText)) {
                        isSearch = true;
                        init(selectTab);
                    }
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void afterTextChanged( Editable s ) {
                // The clear button is visible only while the box has text.
                if (s.length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        RelativeLayout tagKeyLayout = (RelativeLayout) findViewById(R.id.keyword_rl);
        TextView tagKeyTitle = (TextView) findViewById(R.id.keyword_title);
        findViewById(R.id.probation_detail_back_layout).setOnClickListener(this);
        mSearchFocus = (ImageView) findViewById(R.id.search_add_focus_imageview);
        mSearchFocus.setOnClickListener(this);
        // Tag mode shows the keyword as a title instead of an editable box. The follow button
        // appears, with its state queried, only when a tagid was passed. Results load at once on
        // the first tab, followed by this mode's trace.
        if (hideSearchLayout) {
            searchLayout.setVisibility(View.GONE);
            tagKeyLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mTagId)) {
                mSearchFocus.setVisibility(View.GONE);
            } else {
                mSearchFocus.setVisibility(View.VISIBLE);
                getTagFocusState();
            }
            // A missing keyword extra becomes an empty string, so the title, box and fragments
            // never receive null.
            String keyword = mSearchText == null ? "" : mSearchText;
            tagKeyTitle.setText(keyword);
            mSearchEdit.setText(keyword);
            SearchFragment.mSearchText = keyword;
            init(0);
            initFunctionTracer("3001301");
        }
        // In tag mode init(0) runs before this listener is attached, so its first selection is not
        // reported here; that mode's trace is sent directly above instead.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected( TabLayout.Tab tab ) {
            }

            @Override
            public void onTabSelected( TabLayout.Tab tab ) {
                selectTab = tab.getPosition();
                if (!isSearch) {
                    initTracer(selectTab);
                }
            }

            @Override
            public void onTabReselected( TabLayout.Tab tab ) {
                // Reselecting a tab clears isSearch, so the next tab switch records a trace again.
                isSearch = false;
            }
        });
    }

    /**
     * Maps tab positions 0 to 3 to their trace ids; any other position, and every position in tag
     * mode, sends nothing.
     */
    public void initTracer( int position ) {
        if (!hideSearchLayout) {
            switch (position) {
            case 0:
                initFunctionTracer("3001101");
                break;
            case 1:
                initFunctionTracer("3001102");
                break;
            case 2:
                initFunctionTracer("3001103");
                break;
            case 3:
                initFunctionTracer("3001104");
                break;

            default:
                break;
            }

        }
    }

    /**
     * Sends one trace with the given id and the current static mSearchText as data. It needs
     * tracer, which initview creates.
     */
    private static void initFunctionTracer( String t_id ) {
        tracermap.clear();
        tracermap.put("id", t_id);
        tracermap.put("data", mSearchText);
        tracer.trace("", tracermap);
    }

    /**
     * Builds a fresh fragment list, installs a new adapter, links the tabs and selects mPage.
     * Fragment indexes start at 1, so page 0 holds SearchFragment(1). In tag mode length is 4 - 1
     * = 3, so the pages hold fragments 1 to 3, titled tabTitles[0] to tabTitles[2].
     */
    private void init( int mPage ) {
        list = new ArrayList<Fragment>();
        int length = tabTitles.length;
        if (hideSearchLayout) {
            length = tabTitles.length - 1;
        }
        for (int i = 1; i <= length; i++) {
            list.add(new SearchFragment(i));
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(View.VISIBLE);
        checkTab(mPage);
    }

    /**
     * position must be below the page count, since getTabAt returns null for a tab that does not
     * exist.
     */
    private void checkTab( int position ) {
        mViewPager.setCurrentItem(position);
        mTabLayout.getTabAt(position).select();
    }

    /**
     * getPageTitle stays in range because init never puts more fragments in list than tabTitles
     * has entries.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem( int position ) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            return tabTitles[position];
        }
    }

    /**
     * The back area and the cancel text both close the screen. The clear button only empties the
     * box, and the text watcher then hides it.
     */
    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
        case R.id.probation_detail_back_layout:
        case R.id.all_search_cancle:
            finish();
            break;
        case R.id.search_add_focus_imageview:
            addFocus();
            break;
        case R.id.search_delete:
            mSearchEdit.setText("");
            break;
        default:
            break;
        }
    }

    /**
     * Asks whether the logged-in user follows mTagId and picks the button image: flag 1 shows
     * followed, any other value not followed. Nothing is sent when logged out, and a failed or
     * null reply keeps the layout's image.
     */
    private void getTagFocusState() {
        if (YKCurrentUserManager.getInstance().isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("authtoken", YKCurrentUserManager.getInstance().getUser().getAuth());
            map.put("tagid", mTagId);
            RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
            new RetroFitUtil<>(this, RetroFactory.getIstance().getStringService().getFocusTagState(requestBody))
                    .request(new ResponseListener<FocusTagInfo>() {
                        @Override
                        public void onSuccess( FocusTagInfo flag ) {
                            if (flag != null) {
                                //关注。加载关注后图片
                                if (flag.getFocustag_flag() == 1) {
                                    mSearchFocus.setBackgroundResource(R.drawable.search_focus);
                                } else { //未关注加载未关注图片
                                    mSearchFocus.setBackgroundResource(R.drawable.search_focusno);
                                }
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    /**
     * Logged-out users are sent to LoginActivity instead. The request sends mSearchText as the tag
     * name. A reply of "1" shows the followed image and toast, "0" the unfollowed ones; an empty
     * or other reply changes nothing.
     */
    private void addFocus() {
        if (!YKCurrentUserManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("authtoken", YKCurrentUserManager.getInstance().getUser().getAuth());
            map.put("tagid", mTagId);
            map.put("tagname", mSearchText);
            RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
            new RetroFitUtil<>(this, RetroFactory.getIstance().getStringService().focusTag(requestBody))
                    .request(new ResponseListener<String>() {
                        @Override
                        public void onSuccess( String result ) {
                            if (!TextUtils.isEmpty(result)) {
                                if (result.equals("1")) {//添加了关注
                                    mSearchFocus.setBackgroundResource(R.drawable.search_focus);
                                    ToastUtil.showTextToast(getApplicationContext(),
                                        getResources().getString(R.string.follow_suc));
                                } else if (result.equals("0")) {//取消了关注
                                    mSearchFocus.setBackgroundResource(R.drawable.search_focusno);
                                    ToastUtil.showTextToast(getApplicationContext(),
                                        getResources().getString(R.string.follow_cancle));
                                }

                            }
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showTextToast(getApplicationContext(), getString(R.string.intent_error));
                        }
                    });
        }
    }
}
