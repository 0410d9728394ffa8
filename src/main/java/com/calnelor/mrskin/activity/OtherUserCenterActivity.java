package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.login.YKUserCenterInfo;
import com.calnelor.mrskin.login.YKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Another user's profile (extra "id"): nickname and avatar.
 */
public class OtherUserCenterActivity extends BaseActivity {
    private ImageView avatar;
    private TextView nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_center);
        setActivityTitle("个人主页");
        setReturnBtn(R.drawable.return_btn);
        avatar = (ImageView) findViewById(R.id.other_user_avatar);
        nickname = (TextView) findViewById(R.id.other_user_nickname);
        setNetErrorView();
        reLoad();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getIntent().getStringExtra("id"));
        new RetroFitUtil<YKUserCenterInfo>(this, RetroFactory.getIstance().getStringService()
                .getOtherUserInfo(RetroFactory.getIstance().getrequestBody(map)))
                .request(new ResponseListener<YKUserCenterInfo>() {
                    @Override
                    public void onSuccess(YKUserCenterInfo info) {
                        hideLoading();
                        YKUserInfo user = info.getUser_info();
                        nickname.setText(user.nickname);
                        if (user.avatar != null) Glide.with(OtherUserCenterActivity.this).load(user.avatar.getUrl()).into(avatar);
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        showNetErrorToast();
                    }
                });
    }
}
