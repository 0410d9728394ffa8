package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.fragment.RecommendFragment;
import com.calnelor.mrskin.model.data.ConversationData;

import java.util.ArrayList;

/**
 * Rows of the recommend list: title and content.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<Row> {
    private final Activity mActivity;
    private ArrayList<ConversationData> list = new ArrayList<>();

    public RecommendListAdapter(Activity activity, RecommendFragment fragment) {
        this.mActivity = activity;
    }

    public void setData(ArrayList<ConversationData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        ConversationData c = list.get(position);
        row.bind(c.title, c.content, null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
