/*
 * Binds each YKTag as a TextView chip reading "#name". The item view itself is the TextView, so
 * TagHolder keeps no fields.
 */
package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.SearchTagActivity;
import com.calnelor.mrskin.model.data.YKTag;

import java.util.ArrayList;

/**
 * Tag chips of a post; when editable, a last "add" chip opens the tag search for result (it
 * answers with result code 21 and extra "tag").
 */
public class WritingTagAdapter extends RecyclerView.Adapter<WritingTagAdapter.TagHolder> {
    public static final int REQUEST_TAG = 2;
    private ArrayList<YKTag> tags;
    private Activity activity;
    private boolean editable;

    public WritingTagAdapter(ArrayList<YKTag> tags, Activity activity, boolean editable) {
        this.tags = tags;
        this.activity = activity;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // For example, 2 tags give 3 chips when editable and 2 chips otherwise.
        return editable ? tags.size() + 1 : tags.size();
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(activity).inflate(R.layout.item_writing_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        // The root of item_writing_tag has to be a TextView, or this cast fails.
        TextView chip = (TextView) holder.itemView;
        if (position < tags.size()) {
            chip.setText("#" + tags.get(position).name);
            // A recycled chip drops the add listener it may have carried.
            chip.setOnClickListener(null);
        } else {
            chip.setText("+ 添加标签");
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag search is started from the host activity, so that activity's
                    // onActivityResult gets request code 2.
                    activity.startActivityForResult(new Intent(activity, SearchTagActivity.class), REQUEST_TAG);
                }
            });
        }
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TagHolder(View itemView) {
            super(itemView);
        }
    }
}
