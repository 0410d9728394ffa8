/*
 * Binds each ConversationData as a text-only Row, with content as the sub-title, no image and no
 * tap, over a list that starts empty until setData replaces it.
 */
package com.calnelor.mrskin.adapter;

import android.app.Activity;

import com.calnelor.mrskin.fragment.RecommendFragment;
import com.calnelor.mrskin.model.data.ConversationData;

import java.util.ArrayList;

/**
 * Rows of the recommend list: title and content.
 */
public class RecommendListAdapter extends Row.Adapter<ConversationData> {

    public RecommendListAdapter(Activity activity, RecommendFragment fragment) {
        // A widthDp of 0 keeps the row's inflated width.
        super(activity, new ArrayList<ConversationData>(), 0);
    }

    @Override
    protected void bind(Row row, ConversationData c) {
        row.bind(c.title, c.content, null);
    }
}
