/*
 * Shows one paragraph's images in a grid, backed by the list passed in, with a trailing add cell
 * until there are nine images. Each cell's handlers call back into WritingExperienceActivity with
 * paragraphNo, so the activity knows which paragraph to change. The add cell asks for picture
 * selection, an image cell opens the editor at its position, and a long press offers the cover
 * action. The cover mark compares each path with activity.item.coverPath.
 */
package com.calnelor.mrskin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.WritingExperienceActivity;
import com.calnelor.mrskin.model.data.YKStickerImage;
import com.calnelor.mrskin.util.ActionSheetDialog;

import java.util.ArrayList;

/**
 * Grid of one paragraph's images (the paragraph's own list) plus an add cell while the paragraph
 * has fewer than 9. A tap opens the image in the editor, a long press offers to make it the cover.
 */
public class WritingExperienceAdapter extends BaseAdapter {
    private ArrayList<YKStickerImage> images;
    private WritingExperienceActivity activity;
    private int paragraphNo;

    public WritingExperienceAdapter(ArrayList<YKStickerImage> images, WritingExperienceActivity activity, int paragraphNo) {
        this.images = images;
        this.activity = activity;
        this.paragraphNo = paragraphNo;
    }

    @Override
    public int getCount() {
        // For example, 3 images give 4 cells with the last one for adding, while 9 images give 9
        // cells and no add cell.
        return images.size() < 9 ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so it returns null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_writing_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.writing_image);
        View coverMark = convertView.findViewById(R.id.writing_cover);
        // position equals images.size() only for the add cell, which exists only while there are
        // fewer than nine images.
        if (position == images.size()) {
            // Clears any Glide load left from an image cell, so a recycled view cannot have the
            // add icon overwritten by an old picture.
            Glide.clear(imageView);
            imageView.setImageResource(android.R.drawable.ic_input_add);
            coverMark.setVisibility(View.GONE);
            // A recycled image cell would otherwise keep its long-press cover action on the add
            // cell.
            convertView.setOnLongClickListener(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is cleared before the picture screen opens, and the same is done
                    // before the editor opens.
                    activity.clearFocuse();
                    activity.toSelectPicture(paragraphNo);
                }
            });
            return convertView;
        }
        // nativePath must be non-null, because equals is called on it below; it is final so the
        // listeners can capture it.
        final String path = images.get(position).nativePath;
        Glide.with(activity).load(path).into(imageView);
        // Exactly the image whose path equals the post's cover path shows the mark.
        coverMark.setVisibility(path.equals(activity.item.coverPath) ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clearFocuse();
                activity.openImageEditor(position, paragraphNo);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ActionSheetDialog(activity).builder().setCanceledOnTouchOutside(true)
                        .addSheetItem("设为封面", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The path captured at bind time becomes the cover.
                                activity.setCover(path);
                            }
                        }).show();
                return true;
            }
        });
        return convertView;
    }
}
