/*
 * Shows one privacy checkbox whose value is read from and written to the server through setSecret.
 * onCreate registers the activity with YKActivityManager, binds the views, then sends a query with
 * status 0. A tap on the box sends status 1, with a type taken from the box's new checked state.
 * The reply callbacks then set the box themselves, so after a success it matches what was reported
 * or saved. onDestroy removes the activity from the same manager, and onResume/onPause pass page
 * events to the analytics and push SDKs.
 */
package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.umeng.analytics.MobclickAgent;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.activity.base.YKActivityManager;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class PrivateSecretSetting extends BaseActivity {

    private LinearLayout mBack;
    private CheckBox setting_secret_yesimage;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        YKActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.setting_secret);
        // init must run before setSecret, because the reply callbacks write to
        // setting_secret_yesimage, which init assigns.
        init();
        setSecret(0,0);
    }

    public void init() {

        mBack = (LinearLayout) findViewById(R.id.about_about_layout);
        setting_secret_yesimage = (CheckBox) findViewById(R.id.setting_secret_yesimage);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                finish();
            }
        });

        // The CheckBox has already toggled when this listener runs, so checked maps to type 0 and
        // unchecked to type 1. The success branch then sets the box to checked for type 0 and
        // unchecked for type 1.
        setting_secret_yesimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if(setting_secret_yesimage.isChecked()){
                    setSecret(1,0);
                }else {
                    setSecret(1,1);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PrivateSecretSetting");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrivateSecretSetting");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    //查询/设置隐私
    private void setSecret(final int status,final int type){
        // Status 0 only queries and sends no type; status 1 saves and adds type. When no user is
        // logged in nothing is sent, so the box keeps its layout default or its tapped state.
        if(YKCurrentUserManager.getInstance().isLogin()){
            Map<String, String> map = new HashMap<>();
            map.put("authtoken",YKCurrentUserManager.getInstance().getUser().getAuth());
            map.put("status",String.valueOf(status));
            if(status == 1){
                map.put("type",String.valueOf(type));
            }
            RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
            new RetroFitUtil<>(this, RetroFactory.getIstance().getStringService().secretSet(requestBody))
                    .request(new ResponseListener<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            if(status == 0){  //获取隐私
                                // In a query reply, 0 means checked and 1 unchecked; any other
                                // value leaves the box unchanged.
                                if(result == 0){
                                    setting_secret_yesimage.setChecked(true);
                                }else if(result == 1){
                                    setting_secret_yesimage.setChecked(false);
                                }
                            }else if(status == 1){  //设置隐私
                                // A save reply's value is not read; the box is set from the type
                                // that was sent.
                                if(type == 1){
                                    setting_secret_yesimage.setChecked(false);
                                    ToastUtil.showTextToast(getApplicationContext(),"设置隐私");
                                }else if(type == 0){
                                    setting_secret_yesimage.setChecked(true);
                                    ToastUtil.showTextToast(getApplicationContext(),"取消隐私");
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // A failed query leaves the box as the layout set it.
                            if(status == 0){
                                ToastUtil.showTextToast(PrivateSecretSetting.this,"请稍后再试");
                            }else if(status == 1){
                                // The box goes back to the state before the tap.
                                setting_secret_yesimage.setChecked(type == 1);
                                ToastUtil.showTextToast(PrivateSecretSetting.this,"设置失败,请稍后再试");
                            }

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YKActivityManager.getInstance().removeActivity(this);
    }
}
