package com.calnelor.mrskin.adapter;

import com.calnelor.mrskin.activity.SliderMonthlyCollectionActivity;
import com.calnelor.mrskin.model.data.SliderMonthly;

import java.util.ArrayList;

/**
 * Items of a monthly collection channel: image and title; a tap opens the item page.
 */
public class SliderMothlyCollectionAdapter extends Row.ListAdapter<SliderMonthly> {

    public SliderMothlyCollectionAdapter(SliderMonthlyCollectionActivity context, ArrayList<SliderMonthly> list) {
        // The collection screen's own list is shown. Changes to it appear after
        // notifyDataSetChanged().
        super(context, list);
    }

    @Override
    protected void bind(Row row, SliderMonthly m) {
        // The tap opens the item's URL under the key "url".
        row.bind(m.title, null, m.img).link("url", m.url);
    }
}
