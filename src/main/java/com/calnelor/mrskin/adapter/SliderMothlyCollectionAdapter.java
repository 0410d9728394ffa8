package com.calnelor.mrskin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnelor.mrskin.activity.SliderMonthlyCollectionActivity;
import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.model.data.SliderMonthly;

import java.util.ArrayList;

/**
 * Items of a monthly collection channel: image and title; a tap opens the item page.
 */
public class SliderMothlyCollectionAdapter extends BaseAdapter {
    private final SliderMonthlyCollectionActivity mContext;
    private final ArrayList<SliderMonthly> list;

    public SliderMothlyCollectionAdapter(SliderMonthlyCollectionActivity context, ArrayList<SliderMonthly> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SliderMonthly m = list.get(position);
        return Row.of(mContext, convertView, parent).bind(m.title, null, m.img).link("url", m.url).itemView;
    }
}
