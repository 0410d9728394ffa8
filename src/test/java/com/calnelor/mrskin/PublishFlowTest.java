package com.calnelor.mrskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelor.mrskin.activity.WritingExperienceActivity;
import com.calnelor.mrskin.fragment.HomeWaterfallFragment;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.mrskin.util.AppUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.StandInServer;

/** The publish flow: picker, editor, writing screen, preview and publishing. */
@RunWith(RobolectricTestRunner.class)
public class PublishFlowTest {
    @Rule public ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private Media media;
    private ActivityController<?> last;

    /** The device's media store: image rows of file paths, newest first. */
    public static class Media extends ContentProvider {
        final List<String> paths = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{paths.get(i)});
            return c;
        }
        public Uri insert(Uri u, ContentValues v) {
            paths.add(v.getAsString(MediaStore.Images.Media.DATA));
            return u;
        }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public String getType(Uri u) { return null; }
    }

    @Before
    public void setUp() {
        server.login("u1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    /** A black w x h PNG put into the media store. */
    private String image(int w, int h) throws Exception {
        File f = File.createTempFile("gallery", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        media.paths.add(f.getPath());
        return f.getPath();
    }

    /** The intent as the system hands it on: its extras went through a Parcel. */
    private static Intent copy(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent i) throws Exception {
        last = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), copy(i)).setup();
        return (T) last.get();
    }

    private <T extends Activity> T next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen started for result, lets the user act there and hands its result back. */
    private void forResult(Activity from, Consumer<Activity> user) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        Activity to = open(r.intent);
        shadowOf(to).setCallingActivity(from.getComponentName());
        user.accept(to);
        shadowOf(from).receiveResult(r.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The first visible TextView under v showing exactly s, or null. */
    private static TextView find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    private static void sheet(String item) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void check(GridView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.check).performClick();
    }

    /** Picks the gallery's n newest images in the picker, passes the editor, and is in the writing screen. */
    private WritingExperienceActivity writer(int n) throws Exception {
        for (int i = 0; i < n; i++) image(600, 800);
        Activity picker = Robolectric.buildActivity(com.calnelor.mrskin.activity.SelectAllPictureActivity.class).setup().get();
        for (int i = 1; i <= n; i++) check(picker.findViewById(R.id.gridview), i);
        picker.findViewById(R.id.btn_ok).performClick();
        Activity editor = next(picker);
        editor.findViewById(R.id.sticker_next).performClick();
        return next(editor);
    }

    private JsonObject publish(WritingExperienceActivity w) {
        w.findViewById(R.id.btn_publish).performClick();
        ServerRule.waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        return server.server.list("experiences").get(0).getAsJsonObject();
    }

    private static JsonObject post(JsonObject experience, int paragraph) {
        return experience.getAsJsonObject("post").getAsJsonArray("experienceList").get(paragraph).getAsJsonObject();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksEditsWritesAndPublishesTwoImages() throws Exception {
        String older = image(600, 800), newer = image(600, 800);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.add_experience_icon).performClick();
        Activity picker = next(main);
        assertEquals("继续", text(picker, R.id.btn_ok));
        check(picker.findViewById(R.id.gridview), 1);
        check(picker.findViewById(R.id.gridview), 2);
        assertEquals("继续(2/9)", text(picker, R.id.btn_ok));
        picker.findViewById(R.id.btn_ok).performClick();

        Activity editor = next(picker);
        ServerRule.waitFor(() -> true);
        ((ViewPager) editor.findViewById(R.id.sticker_pager)).setCurrentItem(1, false);
        ((ViewGroup) editor.findViewById(R.id.sticker_list)).getChildAt(0).findViewById(R.id.effect_image).performClick();
        editor.findViewById(R.id.sticker_next).performClick();
        WritingExperienceActivity w = next(editor);
        assertTrue(picker.isFinishing());
        List<YKStickerImage> images = w.item.imageItem.get("1").imagelist;
        Bitmap first = BitmapFactory.decodeFile(images.get(0).nativePath), second = BitmapFactory.decodeFile(images.get(1).nativePath);
        assertTrue(Color.red(first.getPixel(300, 400)) < 50);
        assertTrue(Color.red(second.getPixel(300, 400)) > 200); // the sticker, on the second image only

        type(w, R.id.publish_title_et, "两款面霜的对比");
        type(w, R.id.publish_content_et, "这两款面霜都很滋润，推荐");
        JsonObject e = publish(w);
        Intent web = shadowOf(w).getNextStartedActivity();
        assertEquals(e.get("url").getAsString(), web.getStringExtra("experienceurl"));
        assertEquals("两款面霜的对比", e.get("title").getAsString());
        assertEquals(2, post(e, 0).getAsJsonArray("image").size());
        assertEquals(post(e, 0).getAsJsonArray("image").get(0).getAsJsonObject().get("url"), e.getAsJsonObject("post").get("imageCover"));
        assertFalse(new File(images.get(0).nativePath).exists());
        assertTrue(new File(older).exists() && new File(newer).exists());
        assertTrue(w.isFinishing());
        ((HomeWaterfallFragment) main.getSupportFragmentManager().findFragmentByTag("首页")).onRefresh();
        main.findViewById(R.id.home_irecyclerview).scrollBy(0, 900); // past the page's head
        ServerRule.waitFor(() -> find(main.getWindow().getDecorView(), "两款面霜的对比") != null);
    }
}
