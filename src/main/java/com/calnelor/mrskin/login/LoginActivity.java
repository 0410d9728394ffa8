/*
 * Logs a user in with phone and password through user/login, parsing the answer as a YKUser with
 * no cache file. On success the user is saved in YKCurrentUserManager, and the caller gets
 * RESULT_OK before the screen closes. Otherwise a toast explains the failure and the fields keep
 * their text.
 */
package com.calnelor.mrskin.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone + password login; the returned user is stored and the screen closes with RESULT_OK.
 * On failure the server's message is shown and the screen stays.
 */
public class LoginActivity extends BaseActivity {
    private EditText phoneEt, passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivityTitle("登录");
        setReturnBtn(R.drawable.return_btn);
        phoneEt = (EditText) findViewById(R.id.login_phone);
        passwordEt = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        Map<String, String> map = new HashMap<>();
        // The phone is trimmed, but the password is sent as typed, so leading or trailing spaces
        // in it count.
        map.put("phone", phoneEt.getText().toString().trim());
        map.put("password", passwordEt.getText().toString());
        YKManager.post("user/login", map, YKUser.class, null, new YKManager.Done<YKUser>() {
            @Override
            public void done(YKResult result, YKUser user) {
                // Both are needed: a reply marked successful but without a user still goes to the
                // failure toast.
                if (result.isSucceeded() && user != null) {
                    YKCurrentUserManager.getInstance().setUser(user);
                    // RESULT_OK tells an activity that started this one for a result that the
                    // login went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The error code YKManager.FAILED shows the app's own intent_error text; any
                    // other failure shows the server's msg.
                    Toast.makeText(LoginActivity.this, result.error == YKManager.FAILED ? getString(R.string.intent_error) : result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
