/*
 * Turns every YKStickerImage of every PublishImage in a map into one page of a ViewPager inside
 * StickerFilterActivity2. The constructor flattens the map into images, tagging each image with
 * its key. instantiateItem caches page views in itemList and GPUImage objects in gpuImages, both
 * keyed by the position as a string. It caps the decode size with setRequestSize and fits the page
 * to the activity's image area, storing the sizes and ratio on the image. The activity reaches the
 * cached views and filters through getPrimaryItem, getItemViewList and getCurrentGpuImage.
 */
package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnelor.AppConstants;
import com.calnelor.mrskin.GPUImage.GPUImage;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.StickerFilterActivity2;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.sticker.util.GPUImageFilterTools;
import com.calnelor.mrskin.sticker.util.ImageUtils;
import com.calnelor.mrskin.sticker.weiget.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Flattened in HashMap iteration order, so page order need not follow key order.
     */
    private List<YKStickerImage> images = new ArrayList<>();
    private HashMap<String, GPUImage> gpuImages = new HashMap<>();
    private HashMap<String, PublishImage> maps;

    /**
     * Page views keyed by position string. destroyItem only detaches a view, so entries stay here
     * and are reused when the page comes back.
     */
    HashMap<String,View> itemList = new HashMap<>();
    /**
     * The page most recently set as primary by the pager.
     */
    private View mCurrentView;

    public StickerPagerAdapter(Context context, HashMap<String, PublishImage> imageHashMap) {
        mContext = context;
        maps = imageHashMap;
        for (Map.Entry<String,PublishImage> entry:maps.entrySet()) {
            for (YKStickerImage image: entry.getValue().imagelist) {
                // Each image remembers which map entry it came from.
                image.listPosition = entry.getKey();
            }
            images.addAll(entry.getValue().imagelist);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PagerHolder pagerHolder = null;
        View view = null;
        if (itemList.get(position+"") == null) {
            pagerHolder =new PagerHolder();
             view = LayoutInflater.from(mContext).inflate(R.layout.filter_viewpager_item, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            pagerHolder.drawArea= (ViewGroup) view.findViewById(R.id.tag_overlay);
            pagerHolder.imageView = (ImageView) view.findViewById(R.id.filter_item_image);
            pagerHolder.overlay = (MyImageViewDrawableOverlay) view.findViewById(R.id.drawable_overlay);
            view.setTag(pagerHolder);
            itemList.put(position+"",view);
                // The activity is told once, when page 0's view is first inflated.
                if (position == 0) {
                ((StickerFilterActivity2) mContext).setFirstItem();
                }
        } else {
            view = itemList.get(position+"");
            pagerHolder = (PagerHolder) view.getTag();
        }




   int GWidth = 0, GHeight = 0, margin = 0;
      YKStickerImage image = images.get(position);
        setRequestSize(image);
        // For portrait or square images, the height is GImageHeight plus a tenth and the width
        // follows the aspect ratio. For example, with GImageHeight 1000 the height is 1100, and a
        // 600 x 800 image gets width 600 * 1100 / 800 = 825. If that width exceeds the screen, the
        // width is clamped to the screen and the height is recomputed. The top margin is
        // titleHeight minus GImageHeight / 20.
        if (image.realHeight >= image.realWidth) {
            GHeight = ((StickerFilterActivity2) mContext).GImageHeight + ((StickerFilterActivity2) mContext).GImageHeight / 10;
            GWidth = image.realWidth * GHeight / image.realHeight;
            if (GWidth > MrSkinApplication.getApplication().getScreenWidth()) {
                GWidth = MrSkinApplication.getApplication().getScreenWidth();
                GHeight = (image.realHeight) * GWidth / (image.realWidth);
            }
            margin = ((StickerFilterActivity2) mContext).titleHeight - ((StickerFilterActivity2) mContext).GImageHeight / 20;

        } else {
            // For landscape images, the width fills GImageWidth and the image is centred
            // vertically below the title. For example, GImageWidth 1080 and a 1000 x 750 image
            // give height 810; with GImageHeight 1000 the margin is (1000 - 810) / 2 = 95 plus
            // titleHeight. Integer division truncates.
            GWidth = ((StickerFilterActivity2) mContext).GImageWidth;
            GHeight = (image.realHeight) * GWidth / (image.realWidth);
            margin = (((StickerFilterActivity2) mContext).GImageHeight - GHeight) / 2 + ((StickerFilterActivity2) mContext).titleHeight;
        }
        image.GHeight = GHeight;
        image.GWidth = GWidth;
        // Real height over view height, e.g. an 800px image in a 1100px-high view gives 0.727.
        image.ratio = (float) image.realHeight / GHeight;
        Log.e("Test"," 控件宽高 == "+GHeight+"--"+GWidth+"--"+image.nativePath);
        // The same size and margin go to all three layers, so the overlay and draw area sit
        // exactly over the image.
        pagerHolder.drawArea.setLayoutParams(getLayoutParams(GWidth,GHeight,margin));
        pagerHolder. imageView.setLayoutParams(getLayoutParams(GWidth,GHeight,margin));
        pagerHolder.overlay.setLayoutParams(getLayoutParams(GWidth,GHeight,margin));
        Bitmap bitmap =ImageUtils.getBitMapWithFileName(image.nativePath,image.realWidth,image.realHeight) ;
        GPUImage gpuImage = null;
        // One GPUImage per position, starting with the NORMAL filter. A filter later set through
        // getCurrentGpuImage stays on that object, so a re-instantiated page shows the filtered
        // bitmap.
        if (gpuImages.get(position+"") == null) {
            gpuImage = new GPUImage(mContext);
            gpuImage.setImage(bitmap);
            gpuImage.setFilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.NORMAL));
            gpuImages.put(position+"",gpuImage);
        } else {
            gpuImage = gpuImages.get(position+"");
        }
        bitmap = gpuImage.getBitmapWithFilterApplied();
        pagerHolder.imageView.setImageBitmap(bitmap);
        // A cached view may be added again here after destroyItem detached it.
        container.addView(view);

        return view;
    }

    public List<YKStickerImage>getImages() {
        return images;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem(int position) {
        // Falls back to the last primary view when no view is cached for the position.
        return itemList.get(position+"") == null ? mCurrentView : itemList.get(position+"");
    }


    public HashMap<String,View> getItemViewList() {
        return itemList;
    }

    public YKStickerImage getCurrentStickerImage(int position) {
        return images.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds each page through
        // instantiateItem, reusing the cached views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached view and GPUImage are kept.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The key is the position as a string, e.g. "3" for the fourth page.
     */
    public GPUImage getCurrentGpuImage(String positionStr) {
        return gpuImages.get(positionStr);
    }

    class PagerHolder {
        ImageView imageView;
        ViewGroup drawArea;

        MyImageViewDrawableOverlay overlay;
    }

    public RelativeLayout.LayoutParams getLayoutParams(int GWidth, int GHeight, int margin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GWidth,GHeight);
        layoutParams.setMargins(0,margin,0,0);
        return layoutParams;
    }


    /**
     * Reads only the file header, keeps the decoded size in oldWidth and oldHeight, and writes a
     * capped size to realWidth and realHeight. For example, a 3000 x 4000 file with cap H gives
     * realHeight H and realWidth 3000 * H / 4000. The third branch is reached only for square
     * images with both sides over the cap, which become H x H. Images within the cap keep their
     * size.
     */
    private void setRequestSize(YKStickerImage image) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.nativePath,option);
        Log.e("Test","Bitmap Height == " + option.outHeight+"--"+option.outWidth);
        image.oldHeight = option.outHeight;
        image.oldWidth = option.outWidth;
        //按比例将图片尺寸缩小到不超过 DEFAULT_EDITIMAGE_HEIGHT
        if (option.outHeight > option.outWidth && option.outHeight > AppConstants.DEFAULT_EDITIMAGE_HEIGHT) {
            image.realHeight = AppConstants.DEFAULT_EDITIMAGE_HEIGHT;
            image.realWidth = (option.outWidth*AppConstants.DEFAULT_EDITIMAGE_HEIGHT/option.outHeight);
        } else if (option.outHeight < option.outWidth && option.outWidth > AppConstants.DEFAULT_EDITIMAGE_HEIGHT) {
            image.realWidth = AppConstants.DEFAULT_EDITIMAGE_HEIGHT;
            image.realHeight = (option.outHeight*AppConstants.DEFAULT_EDITIMAGE_HEIGHT/option.outWidth);
        }else  if (option.outWidth > AppConstants.DEFAULT_EDITIMAGE_HEIGHT  && option.outHeight > AppConstants.DEFAULT_EDITIMAGE_HEIGHT) {
            image.realWidth = AppConstants.DEFAULT_EDITIMAGE_HEIGHT;
            image.realHeight = AppConstants.DEFAULT_EDITIMAGE_HEIGHT;
        } else {
            image.realWidth = option.outWidth;
            image.realHeight = option.outHeight;
        }
        Log.i("real-",image.realWidth + "---h" + image.realHeight);
    }
}
