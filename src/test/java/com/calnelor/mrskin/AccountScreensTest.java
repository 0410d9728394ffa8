/*
 * Robolectric tests for account screens, run against the server held by ServerRule: the privacy
 * setting, the brand and product preference pickers, the shop screen with daily sign-in, and the
 * record, rules and sign-list pages it links to. Each test logs a user in through the rule, opens
 * an activity with open, then polls with waitFor until the asynchronous answer shows in the views
 * or as the latest toast. texts flattens a view tree into one string for comparison, and stored
 * reads back what the server kept.
 */
package com.calnelor.mrskin;

import static com.calnelor.mrskin.ServerRule.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.calnelor.mrskin.activity.*;
import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.model.managers.*;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The ListView that both preference pickers fill, one row per option.
     */
    private static final int LIST = R.id.update_brand_hobbt_listview;
    @Rule public ServerRule server = new ServerRule();

    /**
     * setup drives the activity through create, start, resume and visible, so its views are laid
     * out and its first requests are sent.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE (visibility above 0) adds
     * nothing, and a CheckBox adds 1 or 0. It is tested before TextView, which it extends, so its
     * own label is ignored. A non-empty TextView adds its text plus "|", and a group adds what its
     * children add, so a row with a label and an unchecked box gives "label|0".
     */
    private static String texts(View v) {
        if (v.getVisibility() > 0) return "";
        if (v instanceof CheckBox) return ((CheckBox) v).isChecked() ? "1" : "0";
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static String text(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    /**
     * Passes only when the most recent toast has exactly this text; an earlier match no longer
     * counts once a newer toast appears.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads one field of user u1 as the test server stored it, to check what a save actually sent.
     */
    private String stored(String key) {
        return server.server.user("u1").get(key).getAsString();
    }

    /**
     * Opens a fresh privacy screen on every call and returns its checkbox.
     */
    private static CheckBox privacy() {
        return (CheckBox) open(PrivateSecretSetting.class, null).findViewById(R.id.setting_secret_yesimage);
    }

    @Test
    public void privacyBoxOpensAsStored() {
        server.login("u1");
        // The box has to become checked once the screen's load answers, matching what the server
        // holds for u1.
        waitFor(privacy()::isChecked);
    }

    @Test
    public void privacyTapBothWaysAndFailures() {
        YKUser user = server.login("u1");
        CheckBox box = privacy();
        waitFor(box::isChecked);
        // A click on the checked box sends the change, and the toast confirms the round trip.
        box.performClick();
        toast("设置隐私");
        CheckBox b; // the server is synchronized: answers after this
        // The box is checked by hand while the server is held back; the unchecked state that
        // follows can only come from the loaded value overriding it.
        synchronized (server.server) {
            (b = privacy()).setChecked(true);
        }
        waitFor(() -> !b.isChecked());
        b.performClick();
        toast("取消隐私");

        // A wrong auth makes the server reject both the screen's initial load and the later save,
        // and each gives its own error toast.
        user.auth = "wrong";
        YKCurrentUserManager.getInstance().setUser(user);
        box = privacy();
        toast("请稍后再试");
        box.performClick();
        toast("设置失败,请稍后再试");
    }

    private static Activity hobby(int type, String selectId) {
        // Type 5 and type 6 pick the brand and product lists, as the title assertions show;
        // select_id is a comma-separated list of preselected ids.
        Activity a = open(UpdateBrandHobbyActivity.class, new Intent().putExtra("type", type).putExtra("select_id", selectId));
        // The default options hold four entries per type, so four rows mean the load has finished.
        waitFor(() -> ((ViewGroup) a.findViewById(LIST)).getChildCount() == 4);
        return a;
    }

    /**
     * row is an index among the child views currently shown, not an adapter position.
     */
    private static void tap(Activity a, int row) {
        ((ViewGroup) a.findViewById(LIST)).getChildAt(row).findViewById(R.id.update_brand_hobby_item_checkbox).performClick();
    }

    @Test
    public void preferencesShowOptionsAndSelectIds() {
        Activity a = hobby(5, "2,4");
        // select_id "2,4" checks rows two and four, and "13" checks the third product, so brand
        // ids 1–4 and product ids 11–14 map to the rows in order.
        assertEquals("品牌喜好|兰蔻|0雅诗兰黛|1资生堂|0欧莱雅|1", text(a, R.id.title) + text(a, LIST));
        a = hobby(6, "13");
        assertEquals("产品喜好|面霜|0精华|0面膜|1防晒|0", text(a, R.id.title) + text(a, LIST));
    }

    @Test
    public void preferencesSaveOnBack() {
        server.login("u1");
        Activity a = hobby(5, "2,4");
        // Tapping row 0 checks id 1 and tapping row 1 unchecks id 2, so "2,4" becomes "1,4". The
        // result carries the ids and their names, and brand_loc stores the same ids.
        tap(a, 0);
        tap(a, 1);
        a.findViewById(R.id.update_brand_hobby_back).performClick();
        waitFor(a::isFinishing);
        toast("保存成功");
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("1,4 兰蔻,欧莱雅 1,4", r.getStringExtra("id") + " " + r.getStringExtra("value") + " " + stored("brand_loc"));

        // An empty select_id starts with nothing checked, and checking the fourth row saves
        // product 14.
        a = hobby(6, "");
        tap(a, 3);
        a.onBackPressed();
        waitFor(a::isFinishing);
        assertEquals("14", stored("product"));

        // With no user set, the save is refused with a toast and no result intent is set.
        YKCurrentUserManager.getInstance().setUser(null);
        a = hobby(6, "");
        a.onBackPressed();
        toast("用户不存在");
        assertNull(shadowOf(a).getResultIntent());
        a = hobby(6, "");
        // With no active network, back shows the no-network toast and still finishes.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.onBackPressed();
        toast(a.getString(R.string.intent_no));
        assertTrue(a.isFinishing());

        server.server.stop(); // the options never come: back just leaves
        a = open(UpdateBrandHobbyActivity.class, new Intent().putExtra("type", 6));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void preferencesPreselectionSavedUnseenAndStaysUncheckedAfterScrolling() throws Exception {
        // Seeds 24 product options with ids 60 to 83, more than fit on screen, so rows are
        // recycled while scrolling.
        JsonObject seed = ServerRule.seed();
        JsonArray options = new JsonArray();
        for (int id = 60; id < 84; id++) options.add(new JsonParser().parse("{\"id\":\"" + id + "\",\"value\":\"产品" + id + "\"}"));
        seed.getAsJsonObject("options").add("6", options);
        server.restart(seed);
        server.login("u1");
        Activity a = open(UpdateBrandHobbyActivity.class, new Intent().putExtra("type", 6).putExtra("select_id", "60,64"));
        ListView list = a.findViewById(LIST);
        waitFor(() -> list.getChildCount() > 0);
        // Unchecks the preselected 60 and checks 62, leaving 62 and 64 checked among the first
        // rows.
        tap(a, 0);
        tap(a, 2);
        // Scrolls to the last option so 83 can be tapped; its child index is 23 minus the first
        // visible position.
        list.setSelection(23);
        waitFor(() -> list.getLastVisiblePosition() == 23);
        tap(a, 23 - list.getFirstVisiblePosition());
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // After scrolling back, the recycled rows must show their own state. Each row such as
        // "产品60|0" is 6 characters, so the first 30 characters cover five rows.
        assertEquals("产品60|0产品61|0产品62|1产品63|0产品64|1", texts(list).substring(0, 30));
        a.onBackPressed();
        waitFor(a::isFinishing);
        // Both the result and the stored value list 62, 64 and the tapped 83.
        assertEquals("62,64,83 62,64,83", shadowOf(a).getResultIntent().getStringExtra("id") + " " + stored("product"));

        // Here 83 is preselected but never scrolled into view; it must still be saved along with
        // the tapped 62.
        Activity unseen = open(UpdateBrandHobbyActivity.class, new Intent().putExtra("type", 6).putExtra("select_id", "61,83"));
        ListView rows = unseen.findViewById(LIST);
        waitFor(() -> rows.getChildCount() > 0);
        assertTrue(rows.getLastVisiblePosition() < 23);
        tap(unseen, 2);
        unseen.onBackPressed();
        waitFor(unseen::isFinishing);
        assertEquals("61,62,83 61,62,83", shadowOf(unseen).getResultIntent().getStringExtra("id") + " " + stored("product"));
    }

    /**
     * Returns once the sign-in text has loaded.
     */
    private static Activity shop() {
        Activity a = open(UShopActivity.class, null);
        waitFor(() -> !text(a, R.id.u_sign_txt).isEmpty());
        return a;
    }

    private static ListView page(Activity a, int i) {
        // Goes into the shop's pager: child i of u_vp, then two nested first children, which reach
        // the ListView of tab i.
        return (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.u_vp)).getChildAt(i)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void shopShowsHeaderAndTabs() {
        server.login("u1");
        Activity a = shop();
        assertEquals("优币商城|兑换记录|120|已连续签到0天，今日签到领取1优币|", text(a, R.id.base_title_bar) + text(a, R.id.u_num) + text(a, R.id.u_sign_txt));
        assertEquals("优币商城|赚优币|", text(a, R.id.u_tabs));
        waitFor(() -> page(a, 0).getCount() == 3 && page(a, 1).getCount() == 3);
    }

    @Test
    public void signLineRewardByDays() throws Exception {
        // Each pair of streaks sits on either side of a reward step: 5 days gives 1, 6 and 10 give
        // 2, 11 and 30 give 3, and 31 gives 5.
        int[] days = {5, 6, 10, 11, 30, 31}, reward = {1, 2, 2, 3, 3, 5};
        JsonObject seed = ServerRule.seed();
        // Each seeded user last signed yesterday, so the streak still stands and today's reward is
        // shown.
        for (int d : days) seed.getAsJsonArray("users").add(new JsonParser().parse(
                "{\"id\":\"d" + d + "\",\"signed_day\":" + d + ",\"_sign\":\"" + LocalDate.now().minusDays(1) + "\"}"));
        server.restart(seed);
        for (int k = 0; k < days.length; k++) {
            server.login("d" + days[k]);
            assertEquals("已连续签到" + days[k] + "天，今日签到领取" + reward[k] + "优币|", text(shop(), R.id.u_sign_txt));
        }
    }

    @Test
    public void signInOnceADayOrBindPhone() throws Exception {
        YKUser user = server.login("u1");
        Activity a = shop();
        a.findViewById(R.id.u_sign).performClick();
        // One sign-in raises u1's balance from 120 to 121.
        waitFor(() -> text(a, R.id.u_num).equals("121|"));
        assertEquals("已连续签到1天，明日签到领取1优币|", text(a, R.id.u_sign_txt));
        a.findViewById(R.id.u_sign).performClick();
        Thread.sleep(500); // the answer (code "0") changes nothing a waitFor could see
        // Runs the queued main-thread work, so any effect of the answer would show before the
        // checks.
        ShadowLooper.idleMainLooper();
        // A second sign-in on the same day changes neither the shown nor the stored balance, and
        // raises no toast.
        assertEquals("121| 121", text(a, R.id.u_num) + " " + stored("money"));
        assertNull(ShadowToast.getLatestToast());

        // An unknown user id makes the sign-in request fail with the intent_error toast; reopening
        // the shop is then expected to toast intent_no.
        user.id = "nobody";
        YKCurrentUserManager.getInstance().setUser(user);
        a.findViewById(R.id.u_sign).performClick();
        toast(a.getString(R.string.intent_error));
        open(UShopActivity.class, null);
        toast(a.getString(R.string.intent_no));

        server.login("u2");
        Activity b = shop();
        b.findViewById(R.id.u_sign).performClick();
        assertEquals(PhoneBindingActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopLinksAndReloadAfterPage() {
        server.login("u1");
        Activity a = shop();
        // The right title button opens the exchange record, which lists the one seeded entry.
        a.findViewById(R.id.activity_right_title).performClick();
        Activity rec = open(ExChangeActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> text(rec, R.id.base_content).equals("化妆棉    -50优币\n2026-11-20|"));

        a.findViewById(R.id.linearLayout).performClick();
        Activity web = open(YKWebViewActivity.class, shadowOf(a).getNextStartedActivity());
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.base_content)).getChildAt(0);
        // The rules page is the server base URL plus user/signrules with a fixed query string.
        assertEquals(YKManager.getServerUrl() + "user/signrules?1=1", shadowOf(page).getLastLoadedUrl());

        waitFor(() -> page(a, 0).getChildCount() > 0);
        page(a, 0).getChildAt(0).performClick();
        Intent item = shadowOf(a).getNextStartedActivity();
        assertEquals(YKManager.getServerUrl() + "page/s1", item.getStringExtra("url"));
        // A second shop instance signs in and changes the server's state behind the first one.
        Activity b = shop();
        b.findViewById(R.id.u_sign).performClick();
        waitFor(() -> text(b, R.id.u_num).equals("121|"));
        // Coming back from the item page, even as cancelled, makes the first shop reload its
        // balance and task list, so it shows the sign-in made elsewhere.
        shadowOf(a).receiveResult(item, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(a, R.id.u_num).equals("121|") && texts(page(a, 1)).contains("每日签到|+1优币  已完成|"));
    }

    @Test
    public void daySignListShowsDays() {
        Activity a = open(DaySignListActivity.class, null);
        // Passes once the list includes the rule for streaks of day 7 onward.
        waitFor(() -> text(a, R.id.base_content).contains("|连续签到第7天起    每天+2优币|"));
    }
}
