/*
 * Maps each YKExperience of the list to one of two view types: homeType 2 gets an AdHolder that
 * builds a square banner, and every other item gets a Row. getItemViewType and onCreateViewHolder
 * agree on the type, so onBindViewHolder can choose its path by the holder's class. Operate items
 * (homeType 3) reuse the Row type and differ only in which fields are bound and which extra key
 * carries the link. The list is held by reference, not copied, so changes to it show once the
 * adapter is notified.
 */
package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnelor.mrskin.activity.WebActivity;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.YKExperience;
import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cells of the home waterfall: homeType 2 an ad slot, 3 the operate item, else a post (a tap
 * opens the post page).
 */
public class ExperienceFallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Doubles as the homeType value that marks an ad and as the ad view type; every other item
     * gets view type 0.
     */
    private static final int AD = 2;
    /** Cleared by the host on refresh; the cells keep no like state in it. */
    public Map<String, Boolean> likeStatus = new HashMap<>();
    private final List<YKExperience> list;
    private final Activity mActivity;

    public ExperienceFallAdapter(List<YKExperience> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Only homeType 2 gives view type 2. HomeType 3 and any other value share type 0, so they
        // are given a Row.
        return list.get(position).homeType == AD ? AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == AD ? new AdHolder() : new Row(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type was derived from this same item, so an AdHolder only arrives here for a
        // homeType 2 item, and the Row casts below are only reached with a Row.
        YKExperience e = list.get(position);
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).load(e.adId);
        } else if (e.homeType == 3) {
            ((Row) holder).bind(e.operate.title, null, e.operate.img).link("url", e.operate.url);
        } else {
            ((Row) holder).bind(e.title, null, e.img).link("experienceurl", e.url);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** A cell holding a banner of its ad id; a banner that gets no ad is removed. */
    private class AdHolder extends RecyclerView.ViewHolder implements AdListener {
        AdHolder() {
            super(new FrameLayout(mActivity));
        }

        void load(String adId) {
            FrameLayout box = (FrameLayout) itemView;
            // A recycled AdHolder still holds its previous banner, so it is removed first to keep
            // one banner per cell.
            box.removeAllViews();
            // The banner is square at half the screen width; for example, a 1080 px screen gives a
            // 540 by 540 banner.
            int width = MrSkinApplication.getApplication().getScreenWidth() / 2;
            QuabevikBannerAd banner = new QuabevikBannerAd(mActivity, adId, width, width);
            box.addView(banner);
            banner.setAdListener(this);
        }

        /**
         * Removing a failed banner leaves the FrameLayout empty, while the cell itself stays in
         * the list.
         */
        @Override
        public void onReceiveFailed(QuabevikBannerAd banner, int errorCode) {
            ((FrameLayout) itemView).removeView(banner);
        }

        @Override
        public boolean onClickAd(String url) {
            // Ad taps open WebActivity with the URL under "url", whereas post rows go to
            // YKWebViewActivity through Row.link.
            Row.open(mActivity, WebActivity.class, "url", url);
            return true;
        }

        /**
         * The remaining AdListener events need no action here.
         */
        @Override
        public void onSwitchAd(QuabevikBannerAd banner) {
        }

        @Override
        public void onReceiveAd(QuabevikBannerAd banner) {
        }

        @Override
        public void onReadyAd(QuabevikBannerAd banner) {
        }

        @Override
        public void onAdsImpressed() {
        }
    }
}
