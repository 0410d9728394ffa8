/*
 * Runs a two-step phone binding through one click handler: both buttons build a JSON body from the
 * current user's auth token and the typed phone, and the bind button adds the typed code. The
 * request goes through RetroFitUtil directly rather than BaseActivity.load, so no loading view
 * appears and failures get their own toast. On a successful bind the phone is written into the
 * current user before the screen closes.
 */
package com.calnelor.mrskin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Renladex.BaseEntity;
import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.model.data.BindPhoneInfo;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Binds a phone to the logged-in user: send a code to the phone, then bind with that code.
 */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEt, codeEt;

    /**
     * Starts the screen with no extras; everything it needs comes from the current user.
     */
    public static void intentBindPhone(Context context) {
        context.startActivity(new Intent(context, PhoneBindingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        setActivityTitle("绑定手机");
        setReturnBtn(R.drawable.return_btn);
        phoneEt = (EditText) findViewById(R.id.bind_phone);
        codeEt = (EditText) findViewById(R.id.bind_code);
        findViewById(R.id.bind_send_code).setOnClickListener(this);
        findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read at click time so the token belongs to whoever is logged in now; getUser() must not
        // be null.
        final YKUser user = YKCurrentUserManager.getInstance().getUser();
        // Only surrounding spaces are removed; the phone's format is not checked here.
        final String phone = phoneEt.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("authtoken", user.getAuth());
        map.put("phone", phone);
        // Any other view, which can only be the send-code button, sends a code.
        final boolean bind = v.getId() == R.id.bind_btn;
        // The send-code body holds only authtoken and phone.
        if (bind) map.put("code", codeEt.getText().toString().trim());
        // Both endpoints answer with a BindPhoneInfo envelope, so one listener type serves either
        // step.
        Call<BaseEntity<BindPhoneInfo>> call = bind
                ? RetroFactory.getIstance().getStringService().getUserBindPhone(RetroFactory.getIstance().getrequestBody(map))
                : RetroFactory.getIstance().getStringService().getSendPhoneCode(RetroFactory.getIstance().getrequestBody(map));
        new RetroFitUtil<BindPhoneInfo>(this, call).request(new ResponseListener<BindPhoneInfo>() {
            @Override
            public void onSuccess(BindPhoneInfo info) {
                if (bind) {
                    // The phone typed at click time is stored, so later edits of the field have no
                    // effect.
                    user.phone = phone;
                    // The updated user goes back to the manager so other screens see the bound
                    // phone.
                    YKCurrentUserManager.getInstance().setUser(user);
                    Toast.makeText(PhoneBindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PhoneBindingActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                // Either step failing, whether by HTTP code, a nonzero error or the network, shows
                // this same toast.
                Toast.makeText(PhoneBindingActivity.this, R.string.intent_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
