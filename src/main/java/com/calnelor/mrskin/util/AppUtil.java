package com.calnelor.mrskin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.util.NetworkUtil;

import java.io.File;

/**
 * App helpers: the draft box (one unpublished post, serialized to a file), the app preferences,
 * network check, dialogs and user badges.
 */
public class AppUtil {
    /**
     * Shared instance used by the badge methods; everything else here is static.
     */
    private static final AppUtil INSTANCE = new AppUtil();

    public static AppUtil getAppUtil() {
        return INSTANCE;
    }

    /**
     * There is one draft file, so each save replaces the previous draft.
     */
    private static File draftFile(Context context) {
        return new File(context.getFilesDir(), "experience_draft");
    }

    public static boolean hasDraft(Context context) {
        return draftFile(context).exists();
    }

    /** The saved draft, or null when there is none. */
    public static PublishItem getExperience(Context context) {
        return (PublishItem) ACache.readObject(draftFile(context));
    }

    public static void removeExperience(Context context) {
        draftFile(context).delete();
    }

    /** Saves the post as the draft; its title and first paragraph's text are taken from the args. */
    public static void saveExperience(Context context, String userId, String title, String content, PublishItem item) {
        // The item is changed in place as well as written, so the caller's object becomes the
        // draft too.
        item.isDraft = true;
        item.titleStr = title;
        // The paragraph under key "1" must exist; if it is missing, this throws before anything is
        // written.
        item.imageItem.get("1").descript = content;
        ACache.writeObject(draftFile(context), item);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("mrskin_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void dismissDialogSafe(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** User level badge: shown for every user type above 0 (ordinary user). */
    public void setLightView(ImageView view, int userType) {
        showBadge(view, userType > 0, android.R.drawable.star_big_on);
    }

    /** "V" badge: shown for verified types (2 and above). */
    public void setVView(int userType, ImageView view) {
        showBadge(view, userType >= 2, android.R.drawable.presence_online);
    }

    /**
     * The image is set only when shown; setting visibility both ways lets a reused view hide an
     * old badge.
     */
    private void showBadge(ImageView view, boolean show, int resId) {
        if (show) {
            view.setImageResource(resId);
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
