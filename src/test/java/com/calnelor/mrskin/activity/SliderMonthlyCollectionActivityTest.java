/*
 * Tests SliderMonthlyCollectionActivity against the seeded server, reached from the home screen or
 * started directly with a channel_id extra. open() starts the activity and waits until the list
 * shows the given SliderMonthly ids and the header image has loaded. The helpers then read the
 * list as space-separated ids, along with the two title tabs, the header image, the background
 * colour and the title. The tests cover tab clicks, the period picker popup, paging and
 * pull-to-refresh over changed seed data, and the offline case.
 */
package com.calnelor.mrskin.activity;

import static com.calnelor.mrskin.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.ServerRule;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.SliderMonthly;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SliderMonthlyCollectionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Set by open() or by the offline test; list is set only by open().
     */
    private SliderMonthlyCollectionActivity a;
    private ListView list;

    @Test
    public void homeFunctionOpensCurrentProject() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        GridView functions = (GridView) main.findViewById(R.id.home_function_grid);
        // The home function grid is filled after its data arrives, so the test waits for all 8
        // cells before clicking the third.
        waitFor(() -> functions.getChildCount() == 8);
        functions.getChildAt(2).performClick();
        // Under Robolectric the click only records the intent, so the test stops home and opens
        // the activity with that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SliderMonthlyCollectionActivity.class.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        open(intent, "60 59 58 57");
        assertEquals(Color.parseColor("#F06292"), background());
        assertEquals("肤君 • 评测团", title());
        assertEquals("评测团", tab(0).getText().toString());
        assertEquals("空瓶记", tab(1).getText().toString());
        assertHighlight(0, "#F06292");
    }

    @Test
    public void tabListsItsChannelFromStart() {
        // Channel 1 shows ids 56 and 55. Clicking tab 0 replaces them with that tab's list from
        // its first item, 60 59 58 57, and sets the matching title and colour.
        open(new Intent().putExtra("channel_id", 1), "56 55");
        tab(0).performClick();
        waitFor(() -> ids().equals("60 59 58 57"));
        assertEquals("肤君 • 评测团", title());
        assertHighlight(0, "#F06292");
    }

    @Test
    public void periodWheelSwitchesPeriod() {
        open(new Intent().putExtra("channel_id", 1), "56 55");
        PopupWindow pop = showPeriods();
        pop.getContentView().findViewById(R.id.day_cancel).performClick();
        assertFalse(pop.isShowing());
        // Tapping the outer layout of a second popup also dismisses it, just as Cancel did.
        showPeriods().getContentView().findViewById(R.id.slider_monthly_pop_layout).performClick();
        assertFalse(pop.isShowing());

        showPeriods();
        ListView wheel = (ListView) pop.getContentView().findViewById(R.id.day);
        // The wheel offers two periods. Picking the second, 2026年11月, and pressing OK turns the
        // background blue. It shows the slider_mothly_normal view with an empty list and loads a
        // different header image.
        assertEquals(2, wheel.getCount());
        assertEquals("2026年11月", wheel.getItemAtPosition(1).toString());
        Drawable before = header().getDrawable();
        wheel.performItemClick(null, 1, 1);
        pop.getContentView().findViewById(R.id.day_ok).performClick();
        assertFalse(pop.isShowing());
        assertEquals(Color.parseColor("#64B5F6"), background());
        waitFor(() -> a.findViewById(R.id.slider_mothly_normal).getVisibility() == View.VISIBLE);
        assertEquals("", ids());
        waitFor(() -> header().getDrawable() != null && header().getDrawable() != before);

        tab(0).performClick();
        // After the period change, tab 0 lists 54 53 and hides the empty view.
        waitFor(() -> ids().equals("54 53"));
        assertEquals(View.GONE, a.findViewById(R.id.slider_mothly_normal).getVisibility());
        assertHighlight(0, "#64B5F6");
    }

    @Test
    public void refreshAndLoadMoreUseCursors() throws Exception {
        JsonObject seed = ServerRule.seed();
        JsonArray items = seed.getAsJsonArray("monthly");
        // Adds ids 40 to 31, so the first page holds ten items: 60 to 57, then 40 to 35. Selecting
        // the second-to-last row brings the next items, 34 to 31.
        for (int id = 40; id > 30; id--) items.add(item(id));
        server.restart(seed);
        open(new Intent(), "60 59 58 57 40 39 38 37 36 35");
        list.setSelection(list.getCount() - 2);
        waitFor(() -> ids().endsWith("35 34 33 32 31"));

        // The reseeded server puts ids 72 to 61 before the old items, for the pull-to-refresh that
        // follows.
        JsonArray newer = new JsonArray();
        for (int id = 72; id > 60; id--) newer.add(item(id));
        newer.addAll(items);
        seed.add("monthly", newer);
        server.restart(seed);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pulls 70 dp, converted to pixels, from y 10 with a down event and an up event only.
        float pull = 70 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
        waitFor(() -> ids().startsWith("70 69 "));
        // Ten two-digit ids and nine spaces make the first 29 characters, so refresh shows 70 to
        // 61 first.
        assertEquals("70 69 68 67 66 65 64 63 62 61", ids().substring(0, 29));
    }

    @Test
    public void offlineShowsFixedTitleAndToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, channel 2 still gets its fixed title and the header image, and
        // shows the intent_no toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = Robolectric.buildActivity(SliderMonthlyCollectionActivity.class,
                new Intent().putExtra("channel_id", 2)).setup().get();
        assertEquals("肤君 • 星闻社", title());
        assertEquals(a.getString(R.string.intent_no), ShadowToast.getTextOfLatestToast());
        waitFor(() -> header().getDrawable() != null);
    }

    private void open(Intent intent, String ids) {
        a = Robolectric.buildActivity(SliderMonthlyCollectionActivity.class, intent).setup().get();
        list = (ListView) a.findViewById(R.id.slider_content_list);
        // Waiting for both the ids and the header means later assertions see a fully loaded page.
        waitFor(() -> ids().equals(ids) && header().getDrawable() != null);
    }

    private String ids() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // Rows that are not SliderMonthly are skipped.
            if (o instanceof SliderMonthly) b.append(b.length() > 0 ? " " : "").append(((SliderMonthly) o).id);
        }
        return b.toString();
    }

    private PopupWindow showPeriods() {
        a.findViewById(R.id.slider_mothly_selete).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop;
    }

    private void assertHighlight(int selected, String color) {
        for (int i = 0; i < 2; i++) {
            // Only the selected tab takes the colour; the other stays white.
            assertEquals(i == selected ? Color.parseColor(color) : Color.WHITE, tab(i).getCurrentTextColor());
        }
    }

    private TextView tab(int i) {
        // Runs pending main-thread work first, so the grid has its children.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) a.findViewById(R.id.slider_mothly_title_gridview);
        return (TextView) grid.getChildAt(i).findViewById(R.id.textView_title);
    }

    private ImageView header() {
        return (ImageView) a.findViewById(R.id.slider_mothly_title_img);
    }

    private int background() {
        return ((ColorDrawable) a.findViewById(R.id.slider_mothly_layout).getBackground()).getColor();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.textView_title)).getText().toString();
    }

    /**
     * Builds a monthly entry for channel 1 with tid 3 and the title 合集 followed by the id.
     */
    private static JsonObject item(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + id);
        o.addProperty("tid", 3);
        o.addProperty("channel", 1);
        o.addProperty("title", "合集" + id);
        return o;
    }
}
