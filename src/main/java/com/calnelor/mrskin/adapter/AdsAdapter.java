package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.activity.WebActivity;
import com.calnelor.mrskin.model.data.YKFocusImage;

import java.util.ArrayList;

/**
 * Carousel pages: type 1 shows the ad's banner view, type 2 the news image (a tap opens its page).
 */
public class AdsAdapter extends PagerAdapter {
    private final ArrayList<YKFocusImage> images;
    private final Activity mActivity;

    public AdsAdapter(ArrayList<YKFocusImage> images, Activity activity) {
        // A copy, so later changes to the caller's list don't change the page count.
        this.images = new ArrayList<>(images); // the host refills its list for the next pager
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final YKFocusImage focus = images.get(position);
        // Used only for banners. Image pages replace it below.
        View page = new FrameLayout(mActivity);
        if (focus.getType() == 1) {
            // the banner's newest page takes it: an endless pager makes a page anew before dropping its old copy
            View banner = focus.getBanner();
            // A view can have only one parent, so addView would throw if the banner were still on
            // the older page.
            if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
            ((FrameLayout) page).addView(banner);
        } else {
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing img passes null to Glide rather than failing here.
            Glide.with(mActivity).load(focus.img == null ? null : focus.img.url).into(image);
            // A tap opens the news item's url in WebActivity as the extra "url".
            image.setOnClickListener(v -> Row.open(mActivity, WebActivity.class, "url", focus.url));
            page = image;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
