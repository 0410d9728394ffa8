/*
 * Drives login and phone binding through the real screens against a ServerRule backend. Each test
 * builds MainActivity, clicks its add-experience icon, checks which activity that click starts,
 * and then builds that activity from the same intent. submit fills two text fields, clicks a
 * button and waits for an answer. After each submit, the shared YKCurrentUserManager singleton is
 * read to see whether the login or the stored phone number changed. With nobody logged in the icon
 * must open LoginActivity; after server.login("u2") it must open PhoneBindingActivity.
 */
package com.calnelor.mrskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnelor.mrskin.activity.PhoneBindingActivity;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login and phone binding, reached as the app reaches them: the home page's "write" button. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final YKCurrentUserManager users = YKCurrentUserManager.getInstance();

    /** Taps the home page's "write" button and starts the screen it opens. */
    private <T extends Activity> T openFromHome(Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add_experience_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the click led to another screen; the same intent is then reused, so its
        // extras reach the screen under test.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void submit(Activity a, int button, int field1, String text1, int field2, String text2) {
        ((EditText) a.findViewById(field1)).setText(text1);
        ((EditText) a.findViewById(field2)).setText(text2);
        // Clearing earlier toasts lets the wait below tell a toast raised by this click from one
        // left over from a previous submit.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Returns once the screen is closing or any toast is shown, so both the success path and
        // the error path end the wait.
        ServerRule.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        LoginActivity login = openFromHome(LoginActivity.class);
        submit(login, R.id.login_btn, R.id.login_phone, "13800000001", R.id.login_password, "000000");
        // A wrong password only raises the "wrong phone or password" toast: the screen stays open
        // and no user is stored.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(users.isLogin());

        submit(login, R.id.login_btn, R.id.login_phone, "13800000001", R.id.login_password, "123456");
        assertTrue(login.isFinishing());
        // Success closes the screen with RESULT_OK, so the caller can tell a login happened.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(users.isLogin());
        assertEquals("u1", users.getUser().getId());
        assertEquals("13800000001", users.getUserPhone(login));
    }

    @Test
    public void bindsPhoneWithTheSentCode() {
        server.login("u2");
        PhoneBindingActivity bind = openFromHome(PhoneBindingActivity.class);
        String phone = "13900000002";
        submit(bind, R.id.bind_send_code, R.id.bind_phone, phone, R.id.bind_code, "");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = server.server.lastPhoneCode;

        // Chooses a code that differs from the sent one: if the server sent 000000 it types
        // 111111, otherwise 000000.
        submit(bind, R.id.bind_btn, R.id.bind_phone, phone, R.id.bind_code, code.equals("000000") ? "111111" : "000000");
        assertFalse(bind.isFinishing());
        // A rejected code leaves the local phone as an empty string, not null.
        assertEquals("", users.getUserPhone(bind));

        submit(bind, R.id.bind_btn, R.id.bind_phone, phone, R.id.bind_code, code);
        assertTrue(bind.isFinishing());
        assertEquals(phone, users.getUserPhone(bind));
        // The number must also reach u2's record on the server, not only the local manager.
        assertEquals(phone, server.server.user("u2").get("phone").getAsString());
    }
}
