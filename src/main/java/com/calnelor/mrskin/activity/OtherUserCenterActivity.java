/*
 * Shows another user's nickname and avatar, fetched by the "id" extra through BaseActivity's load,
 * which supplies the loading view, failure toast and error-view retry.
 */
package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renladex.RetroFactory;
import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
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
        Map<String, String> map = new HashMap<>();
        // The extra is read on each reload, so a retry fetches the same user.
        map.put("user_id", getIntent().getStringExtra("id"));
        load(RetroFactory.getIstance().getStringService().getOtherUserInfo(RetroFactory.getIstance().getrequestBody(map)), info -> {
            // The answer wraps the profile under user_info.
            YKUserInfo user = info.getUser_info();
            nickname.setText(user.nickname);
            // With no avatar the ImageView is left as it was. Glide.with(this) ties the request to
            // this activity's lifecycle.
            if (user.avatar != null) Glide.with(this).load(user.avatar.getUrl()).into(avatar);
        });
    }
}
