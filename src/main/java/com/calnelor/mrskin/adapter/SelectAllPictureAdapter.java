/*
 * Shows a grid whose first cell is a camera tile and whose other cells are the image paths in
 * imagelist, and tracks the paths the user ticks in selectedPicture. Every listener and
 * getSelectList cast the context to SelectAllPictureActivity, so the adapter only works inside
 * that activity. The activity's selectedSize plus this adapter's ticks is held below 9 for both
 * the camera and new ticks. Tapping an image cell opens ImagePagerActivity for a result.
 * getSelectList then copies the ticked paths into the activity's PublishItem as YKStickerImage
 * entries.
 */
package com.calnelor.mrskin.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.ImagePagerActivity;
import com.calnelor.mrskin.activity.SelectAllPictureActivity;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.sticker.util.BitmapUtils;
import com.calnelor.mrskin.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAllPictureAdapter extends BaseAdapter {

    public final static int CAMERA_REQUEST_CODE = 1;
    /**
     * Screen width in pixels, read once in the constructor; every cell is sized from it.
     */
    private int windowWidth;
    private Context mContext;
    private List<String> imagelist;

    /**
     * Paths ticked in this adapter, in tick order. Its size is added to the activity's
     * selectedSize for the 9-image cap and for changeBtnStatus.
     */
    public ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * One YKStickerImage per path already pushed into the PublishItem by getSelectList, so
     * repeated calls don't add the same path twice. Deselecting a path removes its entries here.
     */
    public ArrayList<YKStickerImage> stickerImages = new ArrayList<>();

    public SelectAllPictureAdapter(List<String> imagelist, Context mContext) {
        this.imagelist = imagelist;
        this.mContext = mContext;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile at position 0, so the image at grid position p is
        // imagelist.get(p - 1). An empty list still shows the camera tile.
        return imagelist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Reuses the activity's item, or creates one holding a single PublishImage and stores it back
     * on the activity. It then appends a new YKStickerImage for each ticked path not yet in
     * stickerImages, to both stickerImages and that PublishImage's imagelist. A second call with
     * no new ticks adds nothing. A reused item must already hold an entry under its own
     * listPosition key.
     */
    public PublishItem getSelectList() {
        PublishItem item ;
        if (((SelectAllPictureActivity)mContext).item == null) {
             item = new PublishItem();
             PublishImage   publishImage = new PublishImage();
            // The key is listPosition turned into a string; the lookups below build the same
            // string with "" + listPosition.
            item.imageItem.put(item.listPosition+"",publishImage);
            ((SelectAllPictureActivity)mContext).item = item;
        } else {
            item =  ((SelectAllPictureActivity)mContext).item;
        }

        for (String path : selectedPicture) {
             boolean isAdd = true;
            // With stickerImages empty no path can be a duplicate, so the else branch adds without
            // searching.
            if (stickerImages.size() > 0 ) {
                for (YKStickerImage image : stickerImages) {
                    if (image.nativePath.equals(path)) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    YKStickerImage stickerImage = new YKStickerImage();
                    stickerImage.nativePath = path;
                    stickerImages.add(stickerImage);
                        item.imageItem.get(""+item.listPosition).imagelist.add(stickerImage);
                }
            } else {
                YKStickerImage stickerImage = new YKStickerImage();
                stickerImage.nativePath = path;
                stickerImages.add(stickerImage);
                item.imageItem.get(""+item.listPosition).imagelist.add(stickerImage);
            }
        }



        return item;
    }

    class ViewHolder {
        ImageView iv;
        Button checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.grid_item_picture, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            // Square cells a third of the screen wide, e.g. 1080 px gives 360 x 360.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth / 3, windowWidth / 3));
            holder.checkBox = (Button) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The camera tile hides the tick button. Both click handlers are set on every bind because
        // a recycled view may still carry the other kind of handler.
        if (position == 0) {
            Glide.with(mContext).load(R.drawable.icon_camera_retangle)
                    .into(holder.iv);
            holder.checkBox.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     ((SelectAllPictureActivity) mContext).onPermissionRequests(Manifest.permission.CAMERA,
                             new BaseActivity.OnBooleanListener() {
                        @Override
                        public void onClick(boolean bln) {
                            int size = selectedPicture.size();
                            // The cap is checked only after the permission answer arrives. For
                            // example, 3 in the activity plus 5 here is 8, so the camera opens; 3
                            // plus 6 is 9, so the toast shows instead.
                            if (size + ((SelectAllPictureActivity)mContext).selectedSize < 9) {
                                if (bln)
                                    PhotoUtil.takePhotoForCamera((SelectAllPictureActivity) mContext);
                                else
                                    Toast.makeText(mContext, "未打开相机权限", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "最多选择9张", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });

        } else {


            holder.checkBox.setVisibility(View.VISIBLE);
            // Shifted by one for the camera tile.
            final String itemPath = imagelist.get(position - 1);
            Log.d("Image","---"+itemPath);
            BitmapFactory.Options  options = new BitmapFactory.Options();

            // Only the file header is read. When decoding fails, outHeight is set to -1, and the
            // cell shows the wrong-image drawable instead of loading the path.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(itemPath, options);
            if (options.outHeight < 0) {

                Glide.with(mContext).load(R.drawable
                        .icon_wrong_image).into(holder.iv);

            } else {
                Glide.with(mContext).load(itemPath)
                        .into(holder.iv);
            }

            // Captured at bind time only to set the button state below; the click handler checks
            // selectedPicture again itself.
            final boolean isSelected = selectedPicture.contains(itemPath);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cap applies only when the button is not selected, that is when adding.
                    // Deselecting goes through even at 9.
                    if (!v.isSelected()) {
                        int size = selectedPicture.size();
                        if (size + ((SelectAllPictureActivity)mContext).selectedSize >= 9) {
                            Toast.makeText(mContext, "最多选择9张", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The size check from BitmapUtils.canEdit gates deselecting as well as
                    // selecting.
                    if (!BitmapUtils.canEdit(itemPath)) {
                        AlertDialog.Builder clearbuilder = new AlertDialog.Builder(mContext);
                        clearbuilder.setMessage("图片尺寸过小，请重新选择！");
                        clearbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        clearbuilder.create().show();
                        } else {
                        // On deselect the path is also taken out of the activity's PublishItem
                        // list and of stickerImages, keeping both in step with selectedPicture, so
                        // a reselected path is added again. If the path appears more than once in
                        // the item, only the last match is removed.
                        if (selectedPicture.contains(itemPath)) {
                            // Walks backwards so that removing an entry doesn't shift entries not
                            // yet visited, and removes every entry with this path.
                            for (int i = stickerImages.size() - 1; i >= 0; i--) {
                                if (stickerImages.get(i).nativePath.equals(itemPath)) {
                                    stickerImages.remove(i);
                                }
                            }
                            if ( ((SelectAllPictureActivity)mContext).item != null) {
                                ArrayList<YKStickerImage>  images = ((SelectAllPictureActivity) mContext).item.imageItem.get("" + ((SelectAllPictureActivity)mContext).item.listPosition).imagelist;
                                 int removePosition = -1;
                                for( int i = 0;i<images.size();i++) {
                                    if (images.get(i).nativePath.equals(itemPath)) {
                                         removePosition = i;
                                    }
                                }
                                if (removePosition != -1)  {
                                    images.remove(removePosition);
                                }
                            }
                            selectedPicture.remove(itemPath);
                        } else {
                            selectedPicture.add(itemPath);
                        }

                        // The button state follows the list after the toggle. The activity gets
                        // the combined count of its own images and this adapter's ticks.
                        v.setSelected(selectedPicture.contains(itemPath));
                        ((SelectAllPictureActivity) mContext).changeBtnStatus(((SelectAllPictureActivity)mContext).selectedSize + selectedPicture.size());
                    }
                }
            });
            holder.checkBox.setSelected(isSelected);
            // Tapping the cell outside the tick button opens the pager at the tapped image. It
            // passes the full list, the current ticks and the activity's count. The result comes
            // back to the activity under request code 124.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ImagePagerActivity.class);
                    // This cast requires that the list passed to the constructor is an ArrayList.
                    intent.putStringArrayListExtra("imagelist", (ArrayList<String>) imagelist);

                    intent.putStringArrayListExtra("selectlist", selectedPicture);
                    intent.putExtra("current_item", position - 1);
                    intent.putExtra("size",((SelectAllPictureActivity)mContext).selectedSize);
                    ((SelectAllPictureActivity)mContext).startActivityForResult(intent, 124);
                }
            });
        }
        return convertView;
    }
}
