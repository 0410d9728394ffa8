/*
 * Lets the user pick pictures from a grid of gallery image paths, or take a camera photo, and then
 * opens the sticker filter editor with the adapter's current selection. If the launching intent
 * carries a PublishItem, the images already inside it are counted into selectedSize, and that
 * count sets the label and enabled state of the continue button. Results arrive through
 * onActivityResult. Request 31 puts a new camera shot at the front of the grid, selects it and
 * opens the editor. Request 124 replaces the adapter's selection with a returned list. A static
 * field holds the running instance, and onDestroy clears it only if it still refers to this
 * object.
 */
package com.calnelor.mrskin.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.SelectAllPictureAdapter;
import com.calnelor.mrskin.model.data.PublishImage;
import com.calnelor.mrskin.sticker.mode.PublishItem;
import com.calnelor.mrskin.sticker.util.ImageUtils;
import com.calnelor.mrskin.util.FontFaceUtil;
import com.calnelor.mrskin.util.NetWorkUtil;
import com.calnelor.mrskin.util.PhotoUtil;
import com.calnelor.mrskin.util.StickerImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectAllPictureActivity extends BaseActivity {

    private static final String TAG = SelectAllPictureActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Set in onCreate and cleared in onDestroy only while it still equals this object, so
     * destroying an older picker cannot null out a newer one.
     */
    public static SelectAllPictureActivity instance = null;


    private TextView mTitle;
    private TextView mBackTv;
    private Button selectOk;
    private List<String> imagelist = new ArrayList<>();
    private GridView mGView;
    private SelectAllPictureAdapter mAdapter;
    /**
     * The same extra key is used to read the incoming PublishItem and to send the adapter's
     * selection on to the editor.
     */
    public static final String PUBLISH_ITEM = "bitmaps";
    public static final int SELECT_RESULTCODE_FINISH = 111;
    /**
     * Sum of the image lists of every entry in the incoming PublishItem; for example, entries
     * holding 2 and 3 images give 5. It stays 0 when no item was passed.
     */
    public int selectedSize = 0;
    public PublishItem item;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_all_picture_layout);
        mContext = this;
        // Image paths come from the device gallery; this list is the same object the adapter
        // gets, so later inserts at index 0 show up in the grid without rebuilding the adapter.
        imagelist = StickerImageUtil.getImagePaths(mContext);
        initView();
        if (!NetWorkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.intent_no, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        // The extra is optional; without it the button starts disabled, because changeBtnStatus
        // receives 0.
        if (getIntent().getSerializableExtra(PUBLISH_ITEM) != null) {
            item = (PublishItem) getIntent().getSerializableExtra(PUBLISH_ITEM);
            for (Map.Entry<String, PublishImage> image : item.imageItem.entrySet()) {
                selectedSize += image.getValue().imagelist.size();
            }
        }

        mTitle = (TextView) findViewById(R.id.select_size_tv);
        FontFaceUtil.get(mContext).setFontFace(mTitle);
        selectOk = (Button) findViewById(R.id.btn_ok);
        selectOk.setEnabled(false);
        FontFaceUtil.get(mContext).setFontFace(selectOk);
        selectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling first means a second quick tap cannot start a second editor; toEdit
                // turns the button back on after startActivity returns.
                selectOk.setEnabled(false);
                toEdit();
            }
        });

        mBackTv = (TextView) findViewById(R.id.select_all_cancel);
        FontFaceUtil.get(mContext).setFontFace(mBackTv);
        mGView = (GridView) findViewById(R.id.gridview);
        mAdapter = new SelectAllPictureAdapter(imagelist, mContext);
        // Runs after the adapter exists, so the button reflects images already chosen before this
        // screen opened.
        changeBtnStatus(selectedSize);
        mGView.setAdapter(mAdapter);

    }

    /**
     * A positive count turns the button red, enables it and shows the count out of a fixed 9 (3
     * gives "继续(3/9)"); zero or less uses the other colour, a bare label and disables it. The 9 is
     * only text and limits nothing here.
     */
    public void changeBtnStatus(final int imageSize) {
        if (imageSize > 0) {
            selectOk.setTextColor(getResources().getColor(R.color.red_f30));
            selectOk.setText("继续(" + imageSize + "/9)");
            selectOk.setEnabled(true);
        } else {
            selectOk.setTextColor(getResources().getColor(R.color.location_city_gps));
            selectOk.setText("继续");
            selectOk.setEnabled(false);
        }
    }

    /**
     * Has the public void (View) shape that a layout onClick attribute requires; it closes the
     * screen without setting a result.
     */
    public void selectBack(final View v) {
        finish();
    }

    /**
     * This activity is not finished, so it stays under the editor and can receive results later.
     */
    private void toEdit() {
        final Intent intent = new Intent(mContext, StickerFilterActivity2.class);
        intent.putExtra(PUBLISH_ITEM, mAdapter.getSelectList());
        startActivity(intent);
        selectOk.setEnabled(true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera capture: the photo is read from the file PhotoUtil.cameraFile points to.
            case 31:
                if (resultCode == RESULT_OK) {
                    try {
                        String imagePath = PhotoUtil.cameraFile.getPath();
                        // Only a reading of exactly 90 degrees triggers the rework: the file is
                        // decoded at half size (inSampleSize 2 turns 4000x3000 into 2000x1500),
                        // rotated and saved. If saving throws, imagePath keeps the original file.
                        if (ImageUtils.getImageDegrees(imagePath) == 90) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 2;
                            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
                            final Bitmap newBitmap = ImageUtils.imageWithFixedRotation(bitmap, ImageUtils.getImageDegrees(imagePath));
                            try {
                                imagePath = ImageUtils.saveToFile(imagePath, false, newBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // 通知刷新图库
                        final String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, "", "");
                        // If the gallery refused the photo, its own file is used.
                        if (insertImage != null) {
                            // Resolves the content URI returned by the gallery to a file path, so
                            // the grid keeps holding plain paths.
                            imagePath = getRealPathFromUri(this, Uri.parse(insertImage));
                        }
                        // Index 0 of the list shared with the adapter, plus an entry in its
                        // selection, makes the shot appear first and already checked before the
                        // editor opens. The button label is not recounted here.
                        imagelist.add(0, imagePath);
                        mAdapter.selectedPicture.add(imagePath);
                        mAdapter.notifyDataSetChanged();
                        toEdit();
                    } catch (final FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The returned "selectlist" replaces the selection as a whole, and the button counts
            // it on top of the incoming images: 5 plus 2 shows "继续(7/9)". Result code 125 also
            // opens the editor at once; any other code only refreshes the grid.
            case 124:
                if (data != null && data.getStringArrayListExtra("selectlist") != null) {
                    final ArrayList<String> temp = data.getStringArrayListExtra("selectlist");
                    mAdapter.selectedPicture.clear();
                    mAdapter.selectedPicture.addAll(temp);
                    changeBtnStatus(selectedSize + temp.size());
                    mAdapter.notifyDataSetChanged();
                    if (resultCode == 125) {
                        toEdit();
                    }
                }
                break;
        }
    }


    /**
     * Reads the DATA column from the first row of the query for this URI. It expects the query to
     * return a cursor with at least one row. The finally block closes the cursor even when reading
     * throws.
     */
    public static String getRealPathFromUri(final Context context, final Uri contentUri) {
        Cursor cursor = null;
        try {
            final String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed picker is no longer held for the editor to finish.
        if (instance == this) {
            instance = null;
        }
    }
}
