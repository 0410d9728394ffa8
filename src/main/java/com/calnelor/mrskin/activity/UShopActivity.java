/*
 * Shows the user's coin balance and daily sign-in status above a pager with two pages, a shop
 * fragment and a task fragment. onCreate builds the views and pages, then getUserInfo fetches the
 * user record. Its success callback stores mYkUserInfo, and setUpView fills the balance, sign-in
 * icon and sign-in text from it. Tapping the sign icon posts a sign-in and, when the reply code is
 * "1", fetches the record again. Returning from a page opened by goWebActivity fetches the record
 * again and asks each page that implements IReloadView to reload.
 */
package com.calnelor.mrskin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.irecycleview.IRecyclerView;
import com.calnelor.mrskin.IView.ILoadView;
import com.calnelor.mrskin.IView.IReloadView;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.FragmentPagerAdapter;
import com.calnelor.mrskin.fragment.UShopFragment;
import com.calnelor.mrskin.fragment.UTaskFragment;
import com.calnelor.mrskin.login.YKUserCenterInfo;
import com.calnelor.mrskin.login.YKUserInfo;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.YKUserSignUpManager;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.mrskin.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class UShopActivity extends BaseActivity implements ILoadView,View.OnClickListener
{
    private TabLayout u_tabs;
    private ViewPager u_vp;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mViewList;

    private IRecyclerView iRecyclerView;
    private Activity headView;
    private LinearLayout linearLayout;
    private UShopFragment uShopFragment;
    private UTaskFragment uTaskFragment;
    private ImageView u_sign;
    // 优币和签到的信息
    YKUserInfo mYkUserInfo;
    /**
     * Both templates take the consecutive-day count and then the coin reward from getUnum. sign is
     * used before today's sign-in and signed after it.
     */
    private String sign = "已连续签到%s天，今日签到领取%s优币";
    private String signed = "已连续签到%s天，明日签到领取%s优币";
    private TextView u_num;
    private TextView u_sign_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_tab_layout);
        mViewList = new ArrayList<>();
        // headView is the activity itself, so every findViewById below searches the content view
        // set just above.
        headView = this;
        initView();
        setNetErrorView();
    }

    /**
     * Runs the base reload and then fetches the user record again, so the balance and sign-in text
     * are redrawn from fresh data.
     */
    @Override
    protected void reLoad() {
        super.reLoad();
        getUserInfo();
    }

    @Override
    protected List createPresenters() {
        return null;
    }

    private void initView(){

        setActivityTitle(R.string.u_title);
        setTitleBG(R.color.black);
        setMTitleColor(getResources().getColor(R.color.white));
        setSubTitle(R.string.u_record);
        activity_sub_title.setOnClickListener(this);
        setReturnBtn(R.drawable.return_btn);

        u_sign = (ImageView) headView.findViewById(R.id.u_sign);
        u_sign.setOnClickListener(this);
        u_num = (TextView) headView.findViewById(R.id.u_num);
        u_sign_txt = (TextView) headView.findViewById(R.id.u_sign_txt);
        u_tabs = (TabLayout) headView.findViewById(R.id.u_tabs);
        u_vp = (ViewPager) headView.findViewById(R.id.u_vp);
        linearLayout = (LinearLayout)headView.findViewById(R.id.linearLayout);
        // Page order matters: index 0 is the shop page and index 1 the task page, which is the
        // order initTab labels them in.
        mViewList.add(new UShopFragment());
        mViewList.add(new UTaskFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),mViewList);
        u_vp.setAdapter(mAdapter);
        // 设置viewpager的预加载页数
        u_vp.setOffscreenPageLimit(2);
        u_tabs.setupWithViewPager(u_vp);
        // The first fetch starts only after setupWithViewPager has created the tabs, because its
        // success callback calls initTab, which reads tabs 0 and 1.
        getUserInfo();
    }

    /**
     * getTabAt(0) and getTabAt(1) return tabs only after setupWithViewPager has made one tab per
     * page. This runs only on the first successful fetch.
     */
    private void initTab(){

        u_tabs.getTabAt(0).setText("优币商城");
        u_tabs.getTabAt(1).setText("赚优币");
    }

    // 设置签到信息

    private void setUpView(){

        // Requires mYkUserInfo to be set, and only the success callback of getUserInfo calls this.
        // The rules row gets its click listener here, so tapping it does nothing until the first
        // record arrives. Example: is_signed 0 and signed_day 7 give the black icon and the text
        // with 7 days and getUnum(7) = 2 coins.
        int signed_day = mYkUserInfo.getSigned_day();
        u_num.setText(String.valueOf(mYkUserInfo.getMoney()));
        linearLayout.setOnClickListener(this);
        // 设置签到信息
        if (mYkUserInfo.getIs_signed() == 0) {
            u_sign.setImageResource(R.drawable.sign_black);
            u_sign_txt.setText(String.format(sign, String.valueOf(signed_day), getUnum(signed_day)));
        } else {
            u_sign.setImageResource(R.drawable.sign_white);
            u_sign_txt.setText(String.format(signed, String.valueOf(signed_day), getUnum(signed_day)));
        }
    }


    /**
     * Maps the consecutive-day count to a coin reward by range: 0-5 gives 1, 6-10 gives 2 and
     * 11-30 gives 3. Anything else, including days above 30 or below 0, keeps the default of 5.
     * Example: day 12 fails the first two ranges and matches 11-30, so it returns 3.
     */
    private int getUnum(int day) {

        int num = 5;
        if (day <= 5 && day >= 0) {
            num = 1;
        } else if (day <= 10 && day > 5) {
            num = 2;
        } else if (day <= 30 && day > 10) {
            num = 3;
        }
        return num;
    }

    /**
     * Posts the current user's id as user_id. A null mYkUserInfo marks the first successful reply,
     * which is why initTab is tested before the field is assigned. A failure hides the loading
     * view and shows the network error toast.
     */
    private void getUserInfo() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", YKCurrentUserManager.getInstance().getUser().getId());
        RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
        new RetroFitUtil<YKUserCenterInfo>(this, RetroFactory.getIstance().getStringService().getUserInfo(requestBody)).request(new ResponseListener<YKUserCenterInfo>() {
            @Override
            public void onSuccess(YKUserCenterInfo mYkUserCenterInfo) {

                if (mYkUserCenterInfo != null) {
                    if (mYkUserInfo == null)
                        initTab();
                    hideLoading();
                    mYkUserInfo = mYkUserCenterInfo.getUser_info();
                    setUpView();
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                showNetErrorToast();
            }
        });
    }


    @Override
    public void showLoadView() {

    }

    @Override
    public void onSuccess(ArrayList topicData, int Tag) {

    }

    @Override
    public void onFaild(Object data, int Tag) {

    }

    /**
     * Opens the page with the share button disabled, using request code 0. The result itself is
     * not read, because onActivityResult refreshes on any return. Without a network, this only
     * shows the error toast.
     */
    public void goWebActivity(String Url){
        Intent intent = new Intent(UShopActivity.this, YKWebViewActivity.class);
        if (AppUtil.isNetworkAvailable(UShopActivity.this)) {
            intent.putExtra("url", Url);
            intent.putExtra("disabledsharebutton", true);
            startActivityForResult(intent,0);
        } else {
            showNetErrorToast();
        }
    }

    /**
     * Runs for any request and result code. It fetches the header record again and reloads each
     * page that implements IReloadView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 网页返回后刷新用户信息和各页面
        getUserInfo();
        for (Fragment f : mViewList) {
            if (f instanceof IReloadView) {
                ((IReloadView) f).reLoadView();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // The title bar's right text opens the exchange screen.
            case R.id.activity_right_title:
                Intent intent = new Intent(UShopActivity.this, ExChangeActivity.class);
                startActivity(intent);
                break;
            // The rules page is passed to the web screen under the probation_detail_url extra, not
            // under the url extra that goWebActivity uses.
            case R.id.linearLayout:
                if (AppUtil.isNetworkAvailable(this)) {
                    //签到规则
                    Intent shareTop = new Intent(this, YKWebViewActivity.class);
                    String url = YKManager.getServerUrl() + "user/signrules?1=1";
                    Uri.parse(url);
                    shareTop.putExtra("probation_detail_url", url);
                    shareTop.putExtra("url_intent_tilte", "签到规则+111");
                    this.startActivity(shareTop);
                } else {
                    Toast.makeText(this, getString(R.string.intent_no), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.u_sign:
                // Taps are ignored while isLoading is set. A user with no stored phone is sent to
                // phone binding first. A sign-in is posted only after a record has loaded, and it
                // carries the user id and the current balance.
                if (!isLoading) {
                    if (TextUtils.isEmpty(YKCurrentUserManager.getInstance().getUserPhone(this))) {
                        PhoneBindingActivity.intentBindPhone(this);
                    } else {
                        if (mYkUserInfo != null)
                            YKUserSignUpManager.getInstance().postUserSignUpManager(YKCurrentUserManager.getInstance().getUser().getId(), String.valueOf(mYkUserInfo.getMoney())
                                    , new YKUserSignUpManager.Callback() {
                                        @Override
                                        public void callback(YKResult result, String code, String day, String money) {

                                            // Code "1" means the sign-in went through, so the
                                            // record is fetched again to redraw the balance, icon
                                            // and text. Code "0" shows nothing, and any other code
                                            // shows the error toast.
                                            if ("1".equals(code)) {
                                                getUserInfo();
                                            } else if ("0".equals(code)) {
                                            } else {
                                                Toast.makeText(UShopActivity.this, R.string.intent_error, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });
                    }
                }
                break;
        }
    }
}
