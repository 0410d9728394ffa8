package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.model.data.EventData;

import java.util.ArrayList;

/**
 * Contest themes across the recommend header: image and title; a tap opens the theme page.
 */
public class RecommendHeadAdapter extends RecyclerView.Adapter<Row> {
    private final Context mContext;
    private ArrayList<EventData> events = new ArrayList<>();

    public RecommendHeadAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<EventData> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(mContext, parent).width(140);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        EventData e = events.get(position);
        row.bind(e.title, null, e.img).link("url", e.url);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
