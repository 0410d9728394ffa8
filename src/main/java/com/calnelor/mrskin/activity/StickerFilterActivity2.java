package com.calnelor.mrskin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.AppConstants;
import com.calnelor.mrskin.GPUImage.GPUImage;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.adapter.StickerAdapter;
import com.calnelor.mrskin.adapter.StickerPagerAdapter;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.sticker.Addon;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.sticker.util.ImageUtils;
import com.calnelor.mrskin.sticker.weiget.MyImageViewDrawableOverlay;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Sticker editor over every image of the post ("bitmaps"), opened at "current_item". "Next" saves
 * each image with its stickers as a new file in the app's files dir and hands the post to the
 * writing screen.
 */
public class StickerFilterActivity2 extends FragmentActivity implements View.OnClickListener {
    /** Editing canvas size and the title bar height above it (px), read by StickerPagerAdapter. */
    public int GImageHeight, GImageWidth, titleHeight;
    private PublishItem item;
    private int currentItem;
    private ViewPager pager;
    private StickerPagerAdapter pagerAdapter;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_filter2);
        item = (PublishItem) getIntent().getSerializableExtra("bitmaps");
        currentItem = getIntent().getIntExtra("current_item", 0);
        GImageWidth = MrSkinApplication.getApplication().getScreenWidth();
        // The editing canvas is square, with the screen width on both sides.
        GImageHeight = GImageWidth;
        titleHeight = MrSkinApplication.getApplication().dp2px(48);
        titleTv = (TextView) findViewById(R.id.sticker_title);
        findViewById(R.id.sticker_back).setOnClickListener(this);
        findViewById(R.id.sticker_next).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.sticker_pager);
        pagerAdapter = new StickerPagerAdapter(this, item.imageItem) {
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // For example, the third of five images shows "3/5".
                titleTv.setText((position + 1) + "/" + getCount());
            }
        };
        pager.setAdapter(pagerAdapter);
        RecyclerView stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);
        List<Addon> stickers = Arrays.asList(new Addon("圆点", R.drawable.sticker_1),
                new Addon("方块", R.drawable.sticker_2), new Addon("三角", R.drawable.sticker_3));
        stickerList.setAdapter(new StickerAdapter(this, stickers));
    }

    /** Page 0 has been built: moves on to the image asked for. */
    public void setFirstItem() {
        // Posted so the jump runs after the pager's current layout pass, not in the middle of it.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(currentItem, false);
            }
        });
    }

    /** Puts the sticker on the current image. */
    public void reSticker(Addon addon) {
        // Requires the current page to have been built. getPrimaryItem is keyed by position.
        overlayOf(pagerAdapter.getPrimaryItem(pager.getCurrentItem())).addSticker(getDrawable(addon.getId()));
    }

    private MyImageViewDrawableOverlay overlayOf(View page) {
        return (MyImageViewDrawableOverlay) page.findViewById(R.id.drawable_overlay);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sticker_next) {
            next();
        } else {
            finish();
        }
    }

    /**
     * Saves every image (the page's picture with its stickers drawn over it; a page never shown is
     * decoded from its file) and points its nativePath, and the cover if it was that image, at the
     * copy. Then opens the writing screen with the post.
     */
    private void next() {
        List<YKStickerImage> images = pagerAdapter.getImages();
        try {
            for (int i = 0; i < images.size(); i++) {
                YKStickerImage image = images.get(i);
                // Pages are keyed by their position as a string ("0", "1", …), the same keys
                // getItemViewList uses. Null means the page was never built.
                GPUImage gpuImage = pagerAdapter.getCurrentGpuImage(i + "");
                Bitmap bitmap = gpuImage != null ? gpuImage.getBitmapWithFilterApplied()
                        : ImageUtils.getBitMapWithFileName(image.nativePath, AppConstants.DEFAULT_EDITIMAGE_HEIGHT, AppConstants.DEFAULT_EDITIMAGE_HEIGHT);
                // An image that can't be decoded is skipped and keeps its old path and size.
                if (bitmap == null) {
                    continue;
                }
                // Canvas needs a mutable bitmap, and the filtered or decoded one may not be
                // mutable.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                image.realWidth = bitmap.getWidth(); // also for pages never shown (preview divides by it)
                image.realHeight = bitmap.getHeight();
                // A page that was never built has no overlay, so its image is saved without
                // stickers.
                View page = pagerAdapter.getItemViewList().get(i + "");
                if (page != null) {
                    overlayOf(page).drawStickers(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
                }
                String path = ImageUtils.saveToFile(getFilesDir().getPath(), true, bitmap);
                // These comparisons must use the old path, so nativePath is only reassigned at the
                // end of the loop.
                if (image.nativePath.equals(item.coverPath)) {
                    item.coverPath = path;
                }
                // An open writing screen keeps its own cover path (onNewIntent takes only the images).
                WritingExperienceActivity writer = WritingExperienceActivity.instance;
                if (writer != null && image.nativePath.equals(writer.item.coverPath)) {
                    writer.item.coverPath = path;
                }
                image.nativePath = path;
            }
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SelectAllPictureActivity.instance != null) {
            SelectAllPictureActivity.instance.finish(); // the picker's work is done
        }
        Intent intent = new Intent(this, WritingExperienceActivity.class);
        intent.putExtra("bitmaps", item);
        // An existing writing screen is brought forward and receives the intent in onNewIntent.
        // Screens above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
