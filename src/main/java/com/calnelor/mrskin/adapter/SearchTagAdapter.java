package com.calnelor.mrskin.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnelor.mrskin.activity.SearchTagActivity;
import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.model.data.YKTag;

import java.util.List;

/**
 * Tags found by SearchTagActivity; a tap returns the tag (result 21, extra "tag") and closes it.
 */
public class SearchTagAdapter extends BaseAdapter {
    private final List<YKTag> tags;
    private final SearchTagActivity mActivity;

    public SearchTagAdapter(List<YKTag> tags, SearchTagActivity activity) {
        this.tags = tags;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final YKTag tag = tags.get(position);
        Row row = Row.of(mActivity, convertView, parent).bind(tag.name, tag.tagType == 3 ? "自定义标签" : null, null);
        row.itemView.setOnClickListener(v -> {
            mActivity.setResult(21, new Intent().putExtra("tag", tag));
            mActivity.finish();
        });
        return row.itemView;
    }
}
