package com.calnelor.mrskin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calnelor.mrskin.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do (README: mvn -q test -Dtest=StartApp): the stand-in server,
 * then MrSkinApplication and MainActivity; once the home page shows its data it prints the
 * screen's visible text and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        View decor = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        AbsListView functions = decor.findViewById(R.id.home_function_grid), today = decor.findViewById(R.id.home_todayselect_lv);
        RecyclerView fall = decor.findViewById(R.id.home_irecyclerview);
        ServerRule.waitFor(() -> functions.getCount() > 0 && today.getCount() > 0 && fall.getAdapter().getItemCount() > 2);
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // lets the pictures arrive
        }
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // prints each screen while scrolling down the home page until the first post's title shows
        String post = server.server.list("experiences").get(0).getAsJsonObject().get("title").getAsString();
        String text = "";
        for (int screen = 1; screen <= 5 && !text.contains(post); screen++) {
            text = text(decor, new StringBuilder()).toString();
            System.out.println("--- screen " + screen + " ---\n" + text);
            fall.scrollBy(0, fall.getHeight() * 4 / 5);
            ServerRule.waitFor(() -> true);
            layout(decor);
        }
        System.out.println("screenshot of screen 1: target/home.png");
        if (!text.contains(post)) throw new AssertionError("the home page shows no posts");
    }

    private static void layout(View decor) {
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        decor.measure(View.MeasureSpec.makeMeasureSpec(r.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.height(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, r.width(), r.height());
    }

    /** The text of every shown TextView that lies at least partly on the screen, one per line. */
    private static StringBuilder text(View v, StringBuilder out) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
                && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        return out;
    }
}
