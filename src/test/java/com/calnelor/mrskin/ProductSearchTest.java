/*
 * Covers MainActivity's product library page and two search screens: SearchLayoutActivity, for a
 * keyword or a tag, and SearchTagActivity, for picking a tag. Both run against a ServerRule
 * backend with external storage reported as mounted. rows waits until a list's items match the
 * expected titles. traces waits for tracking records that the app writes under the cache
 * directory's Logs folder. offline removes the active network so the no-network paths can be
 * checked, and started asserts the class of the activity launched next.
 */
package com.calnelor.mrskin;

import static com.calnelor.mrskin.ServerRule.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.support.design.widget.TabLayout;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.calnelor.mrskin.activity.*;
import com.calnelor.mrskin.activity.base.ProductSortActivity;
import com.calnelor.mrskin.fragment.*;
import com.calnelor.mrskin.login.LoginActivity;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.YKTag;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void storage() {
		// Set before every test so code that checks the external storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The list, or a list page's (BaseTitleFragment root > content > list). */
	private static ListView list(View v) {
		// A plain ListView is returned as is; otherwise the list is the first child of the page
		// root's first child.
		return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0);
	}

	/** Waits for these rows (a tag as "name/tagType"). */
	private static void rows(View view, String... titles) {
		waitFor(() -> {
			ListView lv = list(view);
			String r = "";
			for (int i = 0; i < lv.getCount(); i++) {
				Object o = lv.getItemAtPosition(i);
				// Tags render as name/tagType, for example 兰蔻/1; other items render the title view
				// of the adapter's row.
				r += (o instanceof YKTag ? ((YKTag) o).name + "/" + ((YKTag) o).tagType
						: ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.e2_row_title)).getText()) + " ";
			}
			// Each entry is followed by a space, then the string is trimmed, so calling with no
			// titles waits for an empty list.
			return r.trim().equals(String.join(" ", titles));
		});
	}

	private static String tabs(TabLayout t) {
		String r = "";
		for (int i = 0; i < t.getTabCount(); i++) r += t.getTabAt(i).getText() + " ";
		return r.trim();
	}

	/** The traces (at least n) as "id:data". */
	private static List<String> traces(Context c, int n) {
		List<String> r = new ArrayList<>();
		waitFor(() -> {
			r.clear();
			File dir = new File(c.getCacheDir(), "Logs");
			try {
				// A missing Logs folder counts as no traces yet rather than as a failure.
				for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
					// Records in each file are separated by ##. Blank pieces are skipped, and each
					// other piece is parsed as JSON whose track object gives an entry such as
					// 3001102:霜.
					for (String s : Files.readString(f.toPath()).split("##")) {
						JSONObject t = s.isBlank() ? null : new JSONObject(s).getJSONObject("track");
						if (t != null) r.add(t.get("id") + ":" + t.get("data"));
					}
				}
			} catch (Exception e) {
				// A read or parse error fails the test at once instead of being retried by the
				// wait.
				throw new AssertionError(e);
			}
			// The list is rebuilt on every pass, so entries are not counted twice, and the wait
			// ends once at least n exist.
			return r.size() >= n;
		});
		return r;
	}

	private static void offline(Context c) {
		// With no active network info, the app sees no connection.
		shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private static void started(android.app.Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productLibraryListsEachKindOnItsTab() {
		MainActivity main = start(MainActivity.class, null);
		main.toProductLibrary(2);
		shadowOf(Looper.getMainLooper()).idle();
		View library = main.getSupportFragmentManager().findFragmentByTag("产品库").getView();
		ViewPager pager = library.findViewById(R.id.library_vp_view);
		assertEquals("找尖货 评新品 抢试用", tabs(library.findViewById(R.id.library_tabs)));
		assertEquals(2, pager.getCurrentItem());
		int pages = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Each product-kind page is found by type: the trial page and the new-product page
			// must list one row each, and the remaining page two.
			if (!(f instanceof FindGoodfragment)) continue;
			pages++;
			rows(f.getView(), f instanceof ProbationCenterFragment ? "试用装眼霜"
					: f instanceof NewProductValuatingFragment ? "新款面霜" : "小黑瓶精华 粉水");
		}
		// All three product-kind pages must be present.
		assertEquals(3, pages);
		main.toProductLibrary(0);
		assertEquals(0, pager.getCurrentItem());
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("产品库");
		main.getSupportFragmentManager().beginTransaction().detach(f).commit();
		// Detaching and attaching builds a new view; its pager must still have three pages.
		main.getSupportFragmentManager().beginTransaction().attach(f).commit(); // a new view
		library = f.getView();
		assertEquals(3, ((ViewPager) library.findViewById(R.id.library_vp_view)).getAdapter().getCount());

		library.findViewById(R.id.btn_search).performClick();
		started(main, SearchLayoutActivity.class);
		library.findViewById(R.id.sort_icon).performClick();
		started(main, ProductSortActivity.class);
		// Offline, the sort icon starts nothing and shows the no-network string instead.
		offline(main);
		library.findViewById(R.id.sort_icon).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.intent_no), ShadowToast.getTextOfLatestToast());
	}

	private static EditText search(SearchLayoutActivity a, String keyword) {
		EditText edit = a.findViewById(R.id.all_search_edittext);
		edit.setText(keyword);
		shadowOf(a).setCurrentFocus(edit);
		// Enter on the focused edit text submits the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return edit;
	}

	private static View page(SearchLayoutActivity a, int i) {
		((TabLayout) a.findViewById(R.id.my_friend_tabs)).getTabAt(i).select();
		// The page's fragment is taken from the pager adapter, and the method waits until that
		// fragment has a view.
		Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.my_friend_viewpager)).getAdapter()).getItem(i);
		waitFor(() -> f.getView() != null);
		return f.getView();
	}

	@Test
	public void typedSearchListsEachKindAndTracesTabs() {
		// selectTab is static, so it is reset before starting; it carries the selected tab across
		// searches and activities, as checked below.
		SearchLayoutActivity.selectTab = 0;
		SearchLayoutActivity a = start(SearchLayoutActivity.class, null);
		TabLayout tabs = a.findViewById(R.id.my_friend_tabs);
		View clear = a.findViewById(R.id.search_delete);
		search(a, "霜");
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("产品 心得 资讯 用户", tabs(tabs));
		rows(page(a, 1), "眼霜使用心得", "面霜使用心得");
		// The trace id depends on the tab shown: 3001101 to 3001104 for tabs 0 to 3, with the
		// keyword as data.
		assertEquals(asList("3001102:霜"), traces(a, 1));

		EditText edit = search(a, "新");
		// A new search keeps the tab that was selected.
		assertEquals(1, tabs.getSelectedTabPosition());
		rows(page(a, 0), "新款面霜");
		rows(page(a, 2), "新品发布会");
		rows(page(a, 3), "新用户");
		assertEquals(asList("3001102:霜", "3001101:新", "3001103:新", "3001104:新"), traces(a, 4));
		start(SearchLayoutActivity.class, new Intent(a, SearchLayoutActivity.class).putExtra("hide", true)); // a tag search, back
		search(a, "新");
		assertEquals("产品 心得 资讯 用户", tabs(tabs));
		// After returning from a tag search, the activity still shows all four tabs, and tab 3,
		// viewed last, stays selected.
		assertEquals(3, tabs.getSelectedTabPosition());

		clear.performClick();
		assertEquals("", edit.getText().toString());
		// Clearing empties the field and hides the clear button itself.
		assertEquals(View.GONE, clear.getVisibility());
		a.findViewById(R.id.all_search_cancle).performClick();
		assertTrue(a.isFinishing());
	}

	private static void waitIcon(View v, int res) {
		waitFor(() -> shadowOf(v.getBackground()).getCreatedFromResId() == res);
	}

	@Test
	public void tagModeShowsKeywordAndTogglesFollow() {
		// Tag mode is started with hide, keyword and tagid: the keyword becomes the title, the
		// user tab is dropped, and the trace id is 3001301.
		server.login("u1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLayoutActivity.class)
				.putExtra("hide", true).putExtra("keyword", "霜").putExtra("tagid", "g4");
		SearchLayoutActivity a = start(SearchLayoutActivity.class, intent);
		assertEquals("霜", ((TextView) a.findViewById(R.id.keyword_title)).getText().toString());
		assertEquals("产品 心得 资讯", tabs(a.findViewById(R.id.my_friend_tabs)));
		assertEquals(asList("3001301:霜"), traces(a, 1));

		View follow = a.findViewById(R.id.search_add_focus_imageview);
		follow.performClick();
		waitIcon(follow, R.drawable.search_focus);
		assertEquals(a.getString(R.string.follow_suc), ShadowToast.getTextOfLatestToast());
		// A second activity with the same intent shows the followed icon, so the follow state came
		// from the server.
		waitIcon(start(SearchLayoutActivity.class, intent).findViewById(R.id.search_add_focus_imageview), R.drawable.search_focus);
		follow.performClick();
		waitIcon(follow, R.drawable.search_focusno);
		assertEquals(a.getString(R.string.follow_cancle), ShadowToast.getTextOfLatestToast());

		YKCurrentUserManager.getInstance().setUser(null);
		follow.performClick();
		// With no current user, the follow icon must start LoginActivity.
		started(a, LoginActivity.class);
		a.findViewById(R.id.probation_detail_back_layout).performClick();
		assertTrue(a.isFinishing());
		intent.removeExtra("tagid");
		// Without a tagid, the follow icon is hidden.
		assertEquals(View.GONE, start(SearchLayoutActivity.class, intent).findViewById(R.id.search_add_focus_imageview).getVisibility());
	}

	@Test
	public void tagSearchListsTagsAndReturnsTheTapped() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class).putExtra("tagType", 1);
		SearchTagActivity a = start(SearchTagActivity.class, intent);
		EditText edit = a.findViewById(R.id.tag_search_edittext);
		ListView lv = a.findViewById(R.id.tag_search_lv);
		// tagType 1 gives the brand hint.
		assertEquals("品牌", edit.getHint().toString());
		edit.setText("兰");
		// The typed text itself comes first as a type-3 tag, followed by matching type-1 tags.
		rows(lv, "兰/3", "兰蔻/1", "雅诗兰黛/1");
		edit.setText("兰蔻");
		rows(lv, "兰蔻/1");
		edit.setText("");
		rows(lv);

		String cut = "abcdefghijklmnopqrst";
		// Typing 21 characters trims the text to 20 and shows a too-long toast.
		edit.setText(cut + "u");
		assertEquals("搜索内容不能超过20个汉字", ShadowToast.getTextOfLatestToast());
		assertEquals(cut, edit.getText().toString());
		rows(lv, cut + "/3");
		lv.getAdapter().getView(0, null, lv).performClick();
		// Clicking a row returns result code 21 with the YKTag in the extra "tag" and closes the
		// screen.
		assertEquals(21, shadowOf(a).getResultCode());
		assertEquals(cut, ((YKTag) shadowOf(a).getResultIntent().getSerializableExtra("tag")).name);
		assertTrue(a.isFinishing());

		offline(a);
		int toasts = ShadowToast.shownToastCount();
		edit.setText("");
		// Clearing the text while offline shows no toast; typing text while offline shows the
		// no-network toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		edit.setText("兰");
		assertEquals("没有联网", ShadowToast.getTextOfLatestToast());
	}
}
