package com.calnelor.mrskin.adapter;

import android.app.Activity;

import com.calnelor.mrskin.model.data.HomeTopic;

import java.util.HashMap;
import java.util.List;

/**
 * Today's picks on the home page: image, title and author; a tap opens the topic page.
 */
public class HomeSelectAdapter extends Row.ListAdapter<HomeTopic> {
    /** Cleared by the host on refresh; the rows keep no follow state in it. */
    public HashMap<String, Boolean> attentionList = new HashMap<>();

    public HomeSelectAdapter(List<HomeTopic> list, Activity activity) {
        super(activity, list);
    }

    /** Empties the shown list (the host's list itself). */
    public void clearList() {
        // list is the host's own object, so this empties the host's list as well.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, HomeTopic t) {
        // Section 2 topics pass their URL as "experienceurl", all others as "url". A topic without
        // a user shows no sub-title.
        row.bind(t.title, t.user == null ? null : t.user.nickname, t.img).link(t.section == 2 ? "experienceurl" : "url", t.url);
    }
}
