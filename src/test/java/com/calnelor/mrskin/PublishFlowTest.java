/*
 * Walks the publishing flow screen by screen. Images are inserted into the media store, picked in
 * SelectAllPictureActivity, passed through the sticker editor into WritingExperienceActivity,
 * optionally previewed, and published to the ServerRule backend. Each next screen is built from
 * the intent the previous one started, first copied through a Parcel, and its controller is kept
 * in last. forResult runs a screen started for a result and delivers that result back to the
 * caller. find, tap and sheet locate views by their visible text, including in the latest dialog.
 * setUp logs in u1 and grants storage read permission before each test.
 */
package com.calnelor.mrskin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.calnelor.mrskin.activity.SelectAllPictureActivity;
import com.calnelor.mrskin.activity.WritingExperienceActivity;
import com.calnelor.mrskin.main.MainActivity;
import com.calnelor.mrskin.sticker.mode.TagItem;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.StickerImageUtil;
import com.google.gson.JsonObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.*;

/** The publish flow: pick, edit, write, preview, publish. */
@RunWith(RobolectricTestRunner.class)
public class PublishFlowTest {
    /**
     * Toast shown when publishing fails; tests wait for it as the failure signal.
     */
    private static final String FAILED = "发布失败，重试一下吧~";
    @Rule public ServerRule server = new ServerRule();
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Count of inserted images, used as each image's DATE_ADDED, so the image inserted last has
     * the highest date.
     */
    private int images;
    /**
     * Controller of the screen most recently built by next, kept so a test can send a new intent
     * to it.
     */
    private ActivityController<?> last;

    @Before
    public void setUp() {
        server.login("u1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A black w x h PNG in the media store. */
    private void image(int w, int h) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "g.png");
        ContentResolver cr = app.getContentResolver();
        Uri u = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The stream is closed before the update below, so the PNG is fully written first.
        try (OutputStream out = cr.openOutputStream(u)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The date is set in a second update after the write; the counter runs 1, 2, …, so the
        // picker lists the last-inserted image first.
        v.put(MediaStore.Images.Media.DATE_ADDED, ++images); // newest first
        cr.update(u, v, null, null);
    }

    /** The intent as the system hands it on. */
    private static Intent copy(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    private <T extends Activity> T next(Activity from) throws Exception {
        Intent i = copy(shadowOf(from).getNextStartedActivity());
        // The target class is loaded from the intent's component, so next works for any screen;
        // setup takes it through create, start and resume.
        last = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        return (T) last.get();
    }

    private void forResult(Activity from, Consumer<Activity> user) throws Exception {
        // The for-result request is peeked before next consumes it, because receiveResult needs
        // that original intent to route the result.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity to = next(from);
        // Gives the started screen a calling activity, as it would have when started for a result.
        shadowOf(to).setCallingActivity(from.getComponentName());
        user.accept(to);
        shadowOf(from).receiveResult(i, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        ServerRule.waitFor(() -> true);
    }

    private static View find(View v, String s) {
        // Depth-first: the view itself if its text matches exactly, else the first match among its
        // children in order, or null.
        View t = v instanceof TextView && s.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t = find(((ViewGroup) v).getChildAt(i), s);
        }
        return t;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void tap(View root, String s) {
        View v = find(root, s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void sheet(String item) {
        // Searches the latest dialog's window, where action sheets and confirm dialogs appear.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Image cells are counted from 1 here: with images inserted newest first, cells 1 to n hold
     * the n newest.
     */
    private static void check(Activity picker, int cell) {
        ((GridView) picker.findViewById(R.id.gridview)).getChildAt(cell).findViewById(R.id.check).performClick();
    }

    /** Picks the n newest images, passes the editor. */
    private WritingExperienceActivity writer(int n) throws Exception {
        for (int i = 0; i < n; i++) image(600, 800);
        Activity picker = Robolectric.buildActivity(SelectAllPictureActivity.class).setup().get();
        for (int i = 1; i <= n; i++) check(picker, i);
        click(picker, R.id.btn_ok);
        Activity editor = next(picker);
        click(editor, R.id.sticker_next);
        return next(editor);
    }

    private JsonObject publish(Activity w, String title) {
        type(w, R.id.publish_title_et, title);
        type(w, R.id.publish_content_et, "正文已经有十个字了吧");
        click(w, R.id.btn_publish);
        // Waits until the writer starts another screen or shows the failure toast; the tests then
        // find the new post at index 0 of the server's experiences.
        ServerRule.waitFor(() -> shadowOf(w).peekNextStartedActivity() != null || FAILED.equals(toast()));
        return server.server.list("experiences").get(0).getAsJsonObject();
    }

    /** Image URLs, then the cover. */
    private static List<String> urls(JsonObject post) {
        List<String> urls = new ArrayList<>();
        // Every http… substring in experienceList counts as an image URL, and the cover is
        // appended last, so two images give three entries.
        Matcher m = Pattern.compile("http[^\"]*").matcher(post.getAsJsonObject("post").get("experienceList").toString());
        while (m.find()) urls.add(m.group());
        urls.add(post.getAsJsonObject("post").get("imageCover").getAsString());
        return urls;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksEditsWritesAndPublishesTwoImages() throws Exception {
        image(600, 800);
        image(600, 800);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.add_experience_icon);
        Activity picker = next(main);
        check(picker, 1);
        check(picker, 2);
        // The button shows the selected count out of nine.
        assertEquals("继续(2/9)", text(picker, R.id.btn_ok));
        click(picker, R.id.btn_ok);
        // Drops the first editor launch, as if backing out, and then toggles cell 2 off and on;
        // the next continue must still carry both images.
        shadowOf(picker).getNextStartedActivity(); // back from that editor, then
        check(picker, 2); // off and on again after the list was built
        check(picker, 2);
        click(picker, R.id.btn_ok);

        Activity editor = next(picker);
        ServerRule.waitFor(() -> true);
        ((ViewPager) editor.findViewById(R.id.sticker_pager)).setCurrentItem(1, false);
        ((ViewGroup) editor.findViewById(R.id.sticker_list)).getChildAt(0).findViewById(R.id.effect_image).performClick();
        click(editor, R.id.sticker_next);
        WritingExperienceActivity w = next(editor);
        assertTrue(picker.isFinishing());
        var images = w.item.imageItem.get("1").imagelist;
        // Checks the centre pixel's red channel within 50: near 0 for the untouched image 0 and
        // near 255 for image 1 after the effect.
        assertEquals(0, Color.red(BitmapFactory.decodeFile(images.get(0).nativePath).getPixel(300, 400)), 50);
        assertEquals(255, Color.red(BitmapFactory.decodeFile(images.get(1).nativePath).getPixel(300, 400)), 50);
        GridView g = w.findViewById(R.id.publish_img_gridview);
        assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.writing_cover).getVisibility());
        g.getChildAt(1).performLongClick();
        // A long press on cell 1 opens a sheet whose set-as-cover item moves the cover mark to
        // that cell.
        sheet("设为封面");
        ServerRule.waitFor(() -> true);
        assertEquals(View.VISIBLE, g.getChildAt(1).findViewById(R.id.writing_cover).getVisibility());

        TagItem tag = new TagItem();
        tag.name = "兰蔻";
        tag.left = true;
        tag.x = 70;
        images.get(0).tagItem.add(tag);
        JsonObject post = publish(w, "两款面霜的对比");
        JsonObject at = post.getAsJsonObject("post").getAsJsonArray("experienceList").get(0).getAsJsonObject()
                .getAsJsonArray("image").get(0).getAsJsonObject().getAsJsonArray("tag").get(0).getAsJsonObject();
        // The tag's x, set to 70 above, must arrive as 100 × realWidth / GWidth of image 0, within
        // 0.01.
        assertEquals(100f * images.get(0).realWidth / images.get(0).GWidth, at.getAsJsonObject("position").get("x").getAsFloat(), 0.01);
        // The next screen receives the post's url in the extra experienceurl.
        assertEquals(post.get("url").getAsString(), shadowOf(w).getNextStartedActivity().getStringExtra("experienceurl"));
        List<String> urls = urls(post);
        assertEquals(3, urls.size());
        assertEquals(urls.get(1), urls.get(2)); // the cover
        // The edited copy is deleted after publishing, while every original path from
        // StickerImageUtil still exists.
        assertFalse(new File(images.get(0).nativePath).exists());
        for (String p : StickerImageUtil.getImagePaths(app)) assertTrue(new File(p).exists()); // the originals
        assertTrue(w.isFinishing());
    }

    @Test
    public void nineImagesInAllThroughPickerAndPager() throws Exception {
        WritingExperienceActivity w = writer(2);
        ActivityController<?> writer = last;
        image(100, 100);
        // The 100 x 100 image is the oldest of these nine, so it sits in cell 9, after the eight
        // larger ones.
        for (int i = 0; i < 8; i++) image(600, 800);
        GridView g = w.findViewById(R.id.publish_img_gridview);
        g.getChildAt(2).performClick(); // the add cell
        Activity picker = next(w);
        // A picker opened from the writer already counts the two images in use.
        assertEquals("继续(2/9)", text(picker, R.id.btn_ok));
        check(picker, 9); // 100 x 100
        assertEquals("图片尺寸过小，请重新选择！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        for (int i = 1; i <= 6; i++) check(picker, i);
        ((GridView) picker.findViewById(R.id.gridview)).getChildAt(7).performClick();
        forResult(picker, pager -> {
            click(pager, R.id.image_pager_select);
            click(pager, R.id.image_pager_ok);
        });
        assertEquals("继续(9/9)", text(picker, R.id.btn_ok));
        check(picker, 8);
        // A tenth pick is refused with the at-most-nine toast.
        assertEquals("最多选择9张", toast());
        Activity editor = next(picker); // the pager's continue went straight on
        click(editor, R.id.sticker_next);
        // The editor's result is delivered to the existing writer as a new intent, which merges
        // the seven new images into its two.
        writer.newIntent(copy(shadowOf(editor).getNextStartedActivity()));
        assertEquals(9, w.item.imageItem.get("1").imagelist.size());
        // With nine images the grid shows no add cell.
        assertEquals(9, g.getAdapter().getCount()); // no add cell

        click(w, R.id.publish_continue);
        Activity preview = next(w);
        ServerRule.waitFor(() -> true);
        // The preview lists one row for each of the nine images.
        assertEquals(9, ((ListView) preview.findViewById(R.id.preview_lv)).getChildCount());
    }

    @Test
    public void tenParagraphsAtMostKeptAsDraftAndResumedFromHome() throws Exception {
        WritingExperienceActivity w = writer(1);
        type(w, R.id.publish_title_et, "草稿的标题");
        ViewGroup content = w.findViewById(R.id.content_ll);
        // Each pass adds paragraph i at child i of content_ll, up to 10.
        for (int i = 2; i <= 10; i++) {
            click(w, R.id.btn_add_more);
            if (i == 2) {
                click(w, R.id.btn_add_more);
                // A second add while the new paragraph is still empty is refused with a
                // fill-above-first toast.
                assertEquals("请填充上方段落后再继续添加", toast());
            }
            ((TextView) content.getChildAt(i).findViewById(R.id.publish_add_et)).setText("第" + i + "段");
        }
        click(w, R.id.btn_add_more);
        // An eleventh paragraph is refused with the at-most-ten toast.
        assertEquals("最多添加10个段落", toast());
        click(w, R.id.btn_save);
        ((TextView) content.getChildAt(10).findViewById(R.id.publish_add_et)).setText("第10段"); // typed after the save
        w.writingBack(null);
        // Saving the draft on leaving stores the paragraph typed after the explicit save, as the
        // resumed draft shows.
        sheet("保存草稿");
        assertTrue(w.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.add_experience_icon);
        // With a draft stored, the home add icon offers a sheet item to read it from the drafts.
        sheet("草稿箱中读取");
        WritingExperienceActivity d = next(main);
        assertEquals("草稿的标题", text(d, R.id.publish_title_et));
        content = d.findViewById(R.id.content_ll);
        assertEquals("第10段", ((TextView) content.getChildAt(10).findViewById(R.id.publish_add_et)).getText().toString());
        click(d, R.id.btn_save);
        assertEquals("保存成功", toast());
        type(d, R.id.publish_content_et, "改过");
        d.writingBack(null);
        // After a save and a later edit, leaving asks for confirmation; confirming closes the
        // writer and leaves no draft stored.
        sheet("确认");
        assertTrue(d.isFinishing());
        assertFalse(AppUtil.hasDraft(app));
    }

    @Test
    public void tagOnceProductAndPreview() throws Exception {
        WritingExperienceActivity w = writer(1);
        ServerRule.waitFor(() -> true);
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) w.findViewById(R.id.tag_recyclerview)).getChildAt(i).performClick(); // the add cell
            forResult(w, s -> {
                type(s, R.id.tag_search_edittext, "兰蔻");
                ServerRule.waitFor(() -> find(s.findViewById(R.id.tag_search_lv), "兰蔻") != null);
                tap(s.findViewById(R.id.tag_search_lv), "兰蔻");
            });
        }
        // Adding 兰蔻 a second time is refused with the tag-already-added toast.
        assertEquals("该标签已添加", toast());
        ((ViewGroup) w.findViewById(R.id.publish_product_recyclerview)).getChildAt(0).performClick();
        // The product cell opens a picker; choosing 小黑瓶精华 attaches that product.
        forResult(w, sort -> {
            ServerRule.waitFor(() -> find(root(sort), "小黑瓶精华") != null);
            tap(root(sort), "小黑瓶精华");
        });
        type(w, R.id.publish_title_et, "小黑瓶一个月");
        type(w, R.id.publish_content_et, "正文已经有十个字了吧");
        click(w, R.id.publish_continue);
        Activity preview = next(w);
        ServerRule.waitFor(() -> true);
        // The preview must show the title, the product name, its price ￥760 and the tag prefixed
        // with #.
        for (String s : new String[]{"小黑瓶一个月", "小黑瓶精华", "￥760", "#兰蔻"}) {
            assertNotNull(s, find(root(preview), s));
        }
        server.server.stop(); // published from the preview, failed, then again
        click(preview, R.id.btn_publish);
        ServerRule.waitFor(() -> FAILED.equals(toast()));
        server.restart(ServerRule.seed());
        click(preview, R.id.btn_publish);
        ServerRule.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // One image plus the cover give two URLs.
        assertEquals(2, urls(server.server.list("experiences").get(0).getAsJsonObject()).size()); // the image, the cover
    }

    @Test
    public void shortTitleOrTextSendsNothingAndFailedPublishKeepsAll() throws Exception {
        WritingExperienceActivity w = writer(2);
        type(w, R.id.publish_title_et, "五个字标题");
        type(w, R.id.publish_content_et, "正文已经有十个字了吧");
        click(w, R.id.btn_publish);
        // A five-character title is refused; titles need at least six.
        assertEquals("标题字数不得小于6个汉字", toast());
        type(w, R.id.publish_title_et, "六个字的标题");
        type(w, R.id.publish_content_et, "不到十个字");
        click(w, R.id.btn_publish);
        // Content under ten characters is refused.
        assertEquals("正文内容不能小于10个汉字", toast());
        ServerRule.waitFor(() -> true);
        // The server still holds 12 experiences, so neither refused attempt sent a post.
        assertEquals(12, server.server.list("experiences").size());

        click(w, R.id.btn_save);
        String path = w.item.imageItem.get("1").imagelist.get(1).nativePath;
        server.server.stop();
        publish(w, "发布失败再试一次");
        assertEquals(FAILED, toast());
        // A failed publish keeps the edited image file and the saved draft.
        assertTrue(new File(path).exists());
        assertTrue(AppUtil.hasDraft(app));
        server.restart(ServerRule.seed());
        ShadowToast.reset();
        // The retry succeeds with two image URLs plus the cover, and then removes both the edited
        // file and the draft.
        assertEquals(3, urls(publish(w, "发布失败再试一次")).size()); // two images, the cover
        assertFalse(new File(path).exists());
        assertFalse(AppUtil.hasDraft(app));
    }
}
