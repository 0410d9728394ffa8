/*
 * Robolectric tests drive MainActivity and read back the fragment tagged TABS[0]: its carousel
 * pages and dots, the function grid, the picks list and the recycler of cells. Each test must call
 * start first, and start waits until all four areas hold data. Expected values are the server's
 * lists read by seed, compared with titles or URLs read from bound views, where AD stands for a
 * row without a title view or a page that is not an image. Ad serving set by a test is put back to
 * false after each one.
 */
package com.calnelor.mrskin.fragment;

import static com.calnelor.mrskin.ServerRule.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.calnelor.mrskin.*;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.viewpager.InfinitePagerAdapter;
import com.google.gson.JsonElement;
import com.irecycleview.IRecyclerView;
import com.quabevik.main.QuabevikManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeWaterfallFragmentTest {
	@Rule public ServerRule server = new ServerRule();
	/**
	 * Tags in the order shown() walks them; v reads from index 0, and index 3 is the one whose
	 * pager shown() reports.
	 */
	static final String[] TABS = {"首页", "推荐", "发现", "产品库", "消息"};
	/**
	 * OP is a title the expectations place right after the first ad of a page of cells.
	 */
	static final String AD = "AD", OP = "本周精选";
	MainActivity a;

	@After public void noAds() { QuabevikManager.setServeForTest(false); }

	<T extends View> T v(int id) {
		// A wrong View type fails with ClassCastException at the caller's assignment; a missing
		// tag or view gives NullPointerException.
		return a.getSupportFragmentManager().findFragmentByTag(TABS[0]).getView().findViewById(id);
	}

	int count(int id) {
		return ((AdapterView<?>) v(id)).getCount();
	}

	void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns only once the dots, grid, picks and more than one cell are there, so a test may
		// read any of these areas afterwards.
		waitFor(() -> ((ViewGroup) v(R.id.point_group)).getChildCount() > 0 && count(R.id.home_function_grid) > 0
				&& count(R.id.home_todayselect_lv) > 0 && cells().size() > 1);
	}

	List<String> seed(String list, String key) {
		List<String> r = new ArrayList<>();
		for (JsonElement e : server.server.list(list)) r.add(e.getAsJsonObject().get(key).getAsString());
		return r;
	}

	List<String> cells() {
		RecyclerView rv = v(R.id.home_irecyclerview);
		RecyclerView.Adapter ad = rv.getAdapter();
		List<String> r = new ArrayList<>();
		// Adapter positions 0 and the last are left out: with 14 items this binds positions 1 to
		// 12, twelve cells, each into a fresh holder, whether on screen or not.
		for (int i = 1; i < ad.getItemCount() - 1; i++) {
			RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
			ad.bindViewHolder(h, i);
			r.add(title(h.itemView));
		}
		return r;
	}

	String title(View row) {
		TextView t = row.findViewById(R.id.e2_row_title);
		return t == null ? AD : t.getText().toString();
	}

	/** Carousel pages: AD or the URL a tap opens; only the page's dot is on. */
	List<String> pages() {
		ViewPager pager = v(R.id.home_waterfall_viewpager);
		ViewGroup dots = v(R.id.point_group);
		List<String> r = new ArrayList<>();
		frame();
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Pages are reached from the adapter's start position without animation, one per dot,
			// so the dot count is taken as the page count.
			pager.setCurrentItem(((InfinitePagerAdapter) pager.getAdapter()).getStartPosition() + i, false);
			frame();
			for (int d = 0; d < dots.getChildCount(); d++) assertEquals(d == i, dots.getChildAt(d).isEnabled());
			for (int c = 0; c < pager.getChildCount(); c++) {
				View p = pager.getChildAt(c);
				// The child whose left edge equals the scroll offset is the page in view; an image
				// page is clicked so its url extra can be recorded.
				if (p.getLeft() == pager.getScrollX()) r.add(p instanceof ImageView ? started(p).getStringExtra("url") : AD);
			}
		}
		return r;
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	Intent started(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when nothing started; the intent is taken off the queue, so a later call does not
		// see it again.
		return shadowOf(a).getNextStartedActivity();
	}

	String opened(View view) {
		Intent in = started(view);
		// Drops everything up to the last dot and the word Activity, so .LoginActivity gives
		// Login.
		return in == null ? null : in.getComponent().getShortClassName().replaceAll(".*\\.|Activity", "");
	}

	List<String> picks() {
		ListView list = v(R.id.home_todayselect_lv);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			r.add(title(list.getAdapter().getView(i, null, list)));
		return r;
	}

	@Test
	public void onlineStartShowsTheHomePage() {
		start();
		assertEquals(seed("focus_images", "url"), pages());
		assertEquals(8, count(R.id.home_function_grid));
		assertEquals(seed("topics", "title"), picks());
		// With 13 cells: t0, AD, t1..t4, AD, t5..t9 after the two ad inserts, then OP at index 2
		// shifts the second AD to index 7.
		List<String> want = new ArrayList<>(seed("experiences", "title").subList(0, 10));
		want.add(1, AD);
		want.add(6, AD);
		if (cells().size() == 13) want.add(2, OP);
		assertEquals(want, cells());
	}

	@Test
	public void failedAdSlotsTakeNewsInOrder() {
		// Serving for these two ids is expected to leave ads at pages 1 and 3, with the first two
		// focus images at pages 0 and 2.
		QuabevikManager.setServeForTest("671", "673");
		start();
		List<String> news = seed("focus_images", "url");
		assertEquals(asList(news.get(0), AD, news.get(1), AD), pages());

		QuabevikManager.setServeForTest(true);
		ViewPager pager = v(R.id.home_waterfall_viewpager);
		Object before = pager.getAdapter();
		((IRecyclerView) v(R.id.home_irecyclerview)).setRefreshing(true);
		pager.requestLayout(); // a page's image came
		frame();
		waitFor(() -> pager.getAdapter() != before);
		assertEquals(asList(AD, AD, AD, AD), pages());
	}

	@Test
	public void loadMoreAppendsPagesUntilNoMore() {
		start();
		int first = cells().size();
		IRecyclerView rv = v(R.id.home_irecyclerview);
		rv.scrollBy(0, 99999);
		waitFor(() -> cells().size() > first);
		List<String> t = seed("experiences", "title");
		// Only the appended part is compared: five cells, with OP after the first ad as on the
		// first page.
		assertEquals(asList(t.get(10), AD, OP, t.get(11), AD), cells().subList(first, cells().size()));

		frame(); // footer hides
		rv.scrollBy(0, 99999);
		// The task_no_task toast marks the end; the check below shows no cell came after it.
		waitFor(() -> a.getString(R.string.task_no_task).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(first + 5, cells().size());

		rv.scrollToPosition(0);
		rv.setRefreshing(true); // a pull at the top
		waitFor(() -> cells().size() == 13);
		assertEquals(asList(t.get(0), AD, OP, t.get(1)), cells().subList(0, 4));
	}

	@Test
	public void offlineStartShowsTheCache() {
		start();
		// The second start builds a new activity with no active network, after the first start ran
		// online.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start();
		assertEquals(seed("focus_images", "url"), pages());
		assertEquals(8, count(R.id.home_function_grid));
		assertEquals(seed("topics", "title"), picks());
		assertEquals(seed("experiences", "title").subList(0, 10), cells());
		ViewGroup headers = (ViewGroup) ((ViewGroup) v(R.id.home_irecyclerview)).getChildAt(0);
		assertEquals(View.GONE, headers.getChildAt(0).getVisibility()); // refresh line
		((IRecyclerView) v(R.id.home_irecyclerview)).setRefreshing(true); // pulled again, still offline
		frame();
		assertEquals(seed("topics", "title"), picks());
		assertEquals(seed("experiences", "title").subList(0, 10), cells());
	}

	/** Runs queued traces; all written (sent or filed) as id:cp. */
	String traced(List<Runnable> tasks) throws Exception {
		while (!tasks.isEmpty()) tasks.remove(0).run();
		String all = server.server.list("tracer").toString();
		// Traces filed in the cache Logs folder count as well as sent ones; the sorted set keeps
		// one copy of a trace seen both ways.
		for (Path f : Files.newDirectoryStream(a.getCacheDir().toPath().resolve("Logs"))) all += Files.readString(f);
		Set<String> r = new TreeSet<>();
		// After backslashes are removed, each chunk after a brace that holds cp yields id:cp, with
		// cp one digit: "id":"3000106" with "cp":"1" gives 3000106:1.
		for (String t : all.replace("\\", "").split("\\{"))
			if (t.contains("cp")) r.add(t.replaceAll("(?s).*\"id\":\"(\\d+).*", "$1:") + t.replaceAll("(?s).*\"cp\":\"(\\d).*", "$1"));
		return r.toString();
	}

	String shown() {
		Fragment f;
		int i = 0;
		while ((f = a.getSupportFragmentManager().findFragmentByTag(TABS[i])) == null || f.isHidden()) i++;
		// Index 3 adds its library page, as in 3:2; with no visible fragment the loop runs past
		// TABS and throws.
		return i + (i == 3 ? ":" + ((ViewPager) f.getView().findViewById(R.id.library_vp_view)).getCurrentItem() : "");
	}

	@Test
	public void functionsOpenTheirPagesAndTrace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add); // traces wait for traced()
		start();
		GridView grid = v(R.id.home_function_grid);
		waitFor(() -> grid.getChildCount() == 8);
		String got = "";
		for (int k = 0; k < 8; k++) {
			String to = opened(grid.getChildAt(k));
			got += (to != null ? to : shown()) + " ";
			a.toFoundFragment(0);
		}
		// One entry per cell: the activity it opened, or the tab left shown, with the library page
		// after a colon.
		assertEquals("DaySignList 1 SliderMonthlyCollection 3:2 3:0 2 3:1 Login ", got);
		assertEquals("[3000106:1, 3000106:2, 3000107:1, 3000107:2, 3000108:1, 3000108:2, 3000109:1, 3000109:2]", traced(tasks));
		server.login("u1");
		assertEquals("UShop", opened(grid.getChildAt(7)));
	}

	View row(String text) {
		ArrayList<View> r = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(r, text, View.FIND_VIEWS_WITH_TEXT);
		return r.get(0);
	}

	void saveDraft() {
		PublishItem item = new PublishItem();
		item.imageItem.put("1", new PublishImage());
		AppUtil.saveExperience(a, "u1", "草稿", "", item);
	}

	@Test
	public void addExperienceGates() {
		start();
		View add = v(R.id.add_experience_icon);
		assertEquals("Login", opened(add));
		server.login("u2");
		assertEquals("PhoneBinding", opened(add));
		server.login("u3");
		assertNull(opened(add));
		server.login("u1");
		started(add);
		// u1 first meets a permission request with code 111; only after the grant does the tap
		// open SelectAllPicture.
		assertEquals(111, shadowOf(a).getLastRequestedPermission().requestCode);
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals("SelectAllPicture", opened(add));

		saveDraft();
		// With a draft saved, the tap starts nothing and a dialog is read instead; the row chosen
		// by text passes the draft in the bitmaps extra and clears it.
		assertNull(opened(add));
		Intent in = started(row("草稿箱中读取"));
		assertEquals("草稿", ((PublishItem) in.getSerializableExtra("bitmaps")).titleStr);
		assertFalse(AppUtil.hasDraft(a));
		saveDraft();
		opened(add);
		assertEquals("SelectAllPicture", opened(row("重新撰写")));
		assertFalse(AppUtil.hasDraft(a));
	}
}
