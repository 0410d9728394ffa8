/*
 * Lists YKTag results as rows that show the name, with a custom-tag sub-title only for tagType 3.
 */
package com.calnelor.mrskin.adapter;

import android.content.Intent;

import com.calnelor.mrskin.activity.SearchTagActivity;
import com.calnelor.mrskin.model.data.YKTag;

import java.util.List;

/**
 * Tags found by SearchTagActivity; a tap returns the tag (result 21, extra "tag") and closes it.
 */
public class SearchTagAdapter extends Row.ListAdapter<YKTag> {
    private final SearchTagActivity mActivity;

    public SearchTagAdapter(List<YKTag> tags, SearchTagActivity activity) {
        super(activity, tags);
        this.mActivity = activity;
    }

    @Override
    protected void bind(Row row, final YKTag tag) {
        row.bind(tag.name, tag.tagType == 3 ? "自定义标签" : null, null).itemView.setOnClickListener(v -> {
            // The result code is 21, not RESULT_OK, so the caller has to test for 21 and read the
            // extra "tag".
            mActivity.setResult(21, new Intent().putExtra("tag", tag));
            mActivity.finish();
        });
    }
}
