/*
 * Exercises tabs 1, 2 and 4 of MainActivity's bottom bar (recommend, found and messages) against a
 * ServerRule backend. page clicks a tab and returns the view of the fragment registered under that
 * tab's tag, reusing the activity kept in main unless a fresh one is asked for. rows turns an
 * IRecyclerView into a comma-joined title string, and tests compare it with strings built by seq.
 * drag sends one three-event touch gesture that triggers load-more or pull-to-refresh. The h3200dp
 * qualifier gives every row a view holder, which rows needs because it reads each holder directly.
 */
package com.calnelor.mrskin;

import static android.os.Looper.getMainLooper;
import static com.calnelor.mrskin.ServerRule.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.*;
import com.irecycleview.IRecyclerView;
import com.irecycleview.footer.LoadMoreFooterView;
import com.irecycleview.footer.LoadMoreFooterView.Status;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.*;

/** Pages 1, 2, 4 of MainActivity; the tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3200dp")
public class FeedPagesTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Shared by the page calls of one test; null until the first call, and replaced when a fresh
     * activity is asked for.
     */
    private ActivityController<MainActivity> main;

    /** Taps page i in the bottom bar (of a new MainActivity when fresh); its view. */
    private <T extends View> T page(int i, boolean fresh) {
        if (fresh || main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(i).performClick();
        // The tag table is indexed by tab position; positions 0 and 3 hold empty tags, and the
        // tests here only use 1, 2 and 4.
        return (T) main.get().getSupportFragmentManager().findFragmentByTag(new String[]{"", "推荐", "发现", "", "消息"}[i]).getView();
    }

    /** Row titles, "*" marking an unread one. */
    private static String rows(IRecyclerView rv) {
        // Runs pending main-looper work so the adapter's newest data is bound before the holders
        // are read.
        shadowOf(getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        // The first and last adapter positions are not data rows: with 12 items, positions 1 to 10
        // give ten titles.
        for (int i = 1; i < rv.getAdapter().getItemCount() - 1; i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            b.append(',').append(((TextView) v.findViewById(R.id.e2_row_title)).getText());
            // An unread row has a ColorDrawable background with a non-zero colour; a colour of 0
            // counts as read.
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() != 0) b.append('*');
        }
        // Drops the comma added before the first title.
        return b.substring(1);
    }

    /** "p1,p2,…" from one number to another, each with mark. */
    private static String seq(String p, int from, int to, String mark) {
        StringBuilder b = new StringBuilder(p + from + mark);
        // Steps by the sign of to - from, so it counts up or down. For example, seq("系统通知", 11, 3,
        // "*") gives nine entries, 11 down to 3, each followed by *. When from == to, only the
        // first entry is produced.
        for (int i = from; i != to; ) b.append(',').append(p).append(i += Integer.signum(to - from)).append(mark);
        return b.toString();
    }

    /** A slow finger drag of dy px. */
    private static void drag(View v, int dy) {
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 1000 at time 0, move to 1000 + dy at 500 ms, and up there at 1000 ms. A
        // negative dy moves the finger up toward load-more; a positive dy pulls down to refresh.
        for (int i = 0; i < 3; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i * 500, acts[i], 100, i == 0 ? 1000 : 1000 + dy, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static Status footer(IRecyclerView rv) {
        return ((LoadMoreFooterView) rv.getLoadMoreFooterView()).getStatus();
    }

    @Test
    public void recommendShowsLoadingThenEventsAndFirstPage() {
        ViewGroup v = page(1, false);
        // The page root's third child is the loading view, visible until the first load ends.
        View loading = v.getChildAt(2);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(seq("话题", 1, 10, ""), rows(v.findViewById(R.id.recommend_list)));
        // recmmend_list is a separate container from recommend_list and must hold two children
        // after loading.
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.recmmend_list)).getChildCount());
    }

    @Test
    public void recommendSecondStartShowsCacheAndLoadsNoMore() {
        ViewGroup first = page(1, false);
        waitFor(() -> first.getChildAt(2).getVisibility() == View.GONE);
        // With the server stopped, anything the second start shows must come from what the first
        // start stored.
        server.server.stop();
        ViewGroup v = page(1, true);
        IRecyclerView rv = v.findViewById(R.id.recommend_list);
        // The cached page is in the adapter as soon as the activity is created, before any network
        // reply: ten rows plus the two non-data positions.
        assertEquals(12, rv.getAdapter().getItemCount());
        waitFor(() -> v.getChildAt(2).getVisibility() == View.GONE);
        // The failed refresh reports that the network is unavailable, but the cached rows stay.
        assertTrue(ShadowToast.showedToast("网络不可用，请检查网络连接"));
        assertEquals(seq("话题", 1, 10, ""), rows(rv));
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.recmmend_list)).getChildCount());
        // laid out on the screen, no next page asked for
        assertEquals(Status.GONE, footer(rv));
    }

    @Test
    public void recommendLoadsMoreToTheEndAndPullRefreshes() {
        IRecyclerView rv = page(1, false).findViewById(R.id.recommend_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        drag(rv, -200);
        // One load-more adds two rows, 11 and 12, so the second page is shorter than the first.
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
        assertEquals(seq("话题", 1, 12, ""), rows(rv));
        drag(rv, -200);
        // The next page has nothing, which is reported by a no-more-data toast; one more drag
        // leaves the footer at THE_END.
        waitFor(() -> ShadowToast.showedToast("没有更多数据了"));
        drag(rv, -200);
        assertEquals(Status.THE_END, footer(rv));
        drag(rv, 200);
        // Pull-to-refresh replaces the list with the first page again and hides the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(seq("话题", 1, 10, ""), rows(rv));
        assertEquals(Status.GONE, footer(rv));
    }

    @Test
    public void foundShowsTopicsWithEmptyAdRows() throws Exception {
        JsonObject db = ServerRule.seed();
        JsonArray t = db.getAsJsonArray("topics");
        // Three seeded topics plus four copies of topic 1 give seven topics; restart serves this
        // modified data.
        for (int i = 0; i < 4; i++) t.add(t.get(1)); // 7 topics
        server.restart(db);
        ListView list = page(2, false);
        // Seven topics plus two ad rows make nine list items.
        waitFor(() -> list.getCount() == 9);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 9; i++) {
            // Ad items sit at positions 3 and 6, one after every three topics. Each has section 7
            // and a visible but empty ad container.
            boolean ad = i == 3 || i == 6;
            ViewGroup row = list.getChildAt(i).findViewById(R.id.home_ad_item);
            assertEquals(ad, ((HomeTopic) list.getItemAtPosition(i)).section == 7);
            assertEquals(ad, row.getVisibility() == View.VISIBLE && row.getChildCount() == 0);
        }
    }

    @Test
    public void foundFollowTogglesOnTheServerAndSyncsRows() throws Exception {
        JsonObject db = ServerRule.seed();
        db.getAsJsonArray("topics").get(2).getAsJsonObject().addProperty("section", 2); // no author
        server.restart(db);
        // The token is kept so the end of the test can check that it never reached the log.
        String auth = server.login("u1").getAuth();
        // bg[0] is the followed background and bg[1] the not-followed one. Pass k swaps was and
        // now, so pass 0 follows and pass 1 unfollows.
        int[] bg = {R.drawable.has_attention_btn, R.drawable.add_attention_btn};
        TextView[] follow = new TextView[2];
        for (int k = 0; k < 2; k++) {
            ListView list = page(2, k == 1); // 2nd start: state from the server
            waitFor(() -> list.getCount() == 3);
            for (int i = 0; i < 2; i++) follow[i] = list.getChildAt(i).findViewById(R.id.attention_btn);
            int was = bg[1 - k], now = bg[k];
            String toast = k == 0 ? "关注成功" : "取消关注";
            waitFor(() -> resId(follow[0]) == was && resId(follow[1]) == was);
            follow[0].performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && resId(follow[0]) == now);
            // After following, u1's server record must list u3 as its only followed user; after
            // unfollowing, that text must be gone.
            assertEquals(k == 0, server.server.user("u1").toString().contains("\"_users\":[\"u3\"]"));
            // synced: the author's other row too
            waitFor(() -> resId(follow[1]) == now);
        }
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg.contains(auth));
        // With no current user, the follow button must send the user to LoginActivity instead.
        YKCurrentUserManager.getInstance().setUser(null);
        follow[0].performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // row 0 rebound to the topic without an author: no follow, no author page
        ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentByTag("发现").getView();
        // Rebinds row 0's view to item 2, as recycling would, so follow[0] now belongs to that
        // row.
        View row = list.getAdapter().getView(2, list.getChildAt(0), list);
        // performClick returns false when no click listener is set, so rebinding must remove the
        // follow listener.
        assertFalse(follow[0].performClick());
        row.findViewById(R.id.home_topic_avatar).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private static int resId(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void messagesUnreadUntilLeftThenNewerAndOlder() throws Exception {
        server.login("u1");
        IRecyclerView rv = page(4, false).findViewById(R.id.home_irecyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // On first show the welcome row and notifications 11 down to 3 are all marked unread: ten
        // rows in 12 items.
        assertEquals("欢迎回来，小美*," + seq("系统通知", 11, 3, "*"), rows(rv));
        // Pausing and stopping the activity counts as leaving the page, so the new activity shows
        // the same rows as read.
        main.pause().stop();
        IRecyclerView again = page(4, true).findViewById(R.id.home_irecyclerview);
        waitFor(() -> again.getAdapter().getItemCount() == 12);
        String read = "欢迎回来，小美," + seq("系统通知", 11, 3, "");
        assertEquals(read, rows(again));
        // Posts straight to the server's add/comment endpoint, outside the app, so a newer message
        // exists for the refresh to fetch.
        new OkHttpClient().newCall(new Request.Builder().url(YKManager.getServerUrl() + "add/comment")
                .post(RequestBody.create(null, "{\"user_id\":\"u1\",\"title\":\"T\"}")).build()).execute().close();
        drag(again, 200);
        // Refresh adds exactly one row, unread, above the read ones.
        waitFor(() -> again.getAdapter().getItemCount() == 13);
        assertEquals("你的心得《T》已发布*," + read, rows(again));
        drag(again, -200);
        // Load-more appends the two older notifications, 2 and 1.
        waitFor(() -> again.getAdapter().getItemCount() == 15);
        assertEquals("你的心得《T》已发布*," + read + ",系统通知2,系统通知1", rows(again));
    }
}
