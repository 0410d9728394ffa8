package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.model.data.HomeTopic;

import java.util.HashMap;
import java.util.List;

/**
 * Today's picks on the home page: image, title and author; a tap opens the topic page.
 */
public class HomeSelectAdapter extends BaseAdapter {
    /** Follow states of the authors, by user id; the host clears it on refresh. */
    public HashMap<String, Boolean> attentionList = new HashMap<>();
    private final List<HomeTopic> list;
    private final Activity mActivity;

    public HomeSelectAdapter(List<HomeTopic> list, Activity activity) {
        this.list = list;
        this.mActivity = activity;
    }

    /** Empties the shown list (the host's list itself). */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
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
        HomeTopic t = list.get(position);
        return Row.of(mActivity, convertView, parent).bind(t.title, t.user == null ? null : t.user.nickname, t.img)
                .link(t.section == 2 ? "experienceurl" : "url", t.url).itemView;
    }
}
