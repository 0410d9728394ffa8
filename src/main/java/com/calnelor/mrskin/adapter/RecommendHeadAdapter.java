package com.calnelor.mrskin.adapter;

import android.content.Context;

import com.calnelor.mrskin.model.data.EventData;

import java.util.ArrayList;

/**
 * Contest themes across the recommend header: image and title; a tap opens the theme page.
 */
public class RecommendHeadAdapter extends Row.Adapter<EventData> {

    public RecommendHeadAdapter(Context context) {
        // Starts empty until setData(). Each theme cell is fixed at 140 dp wide for the horizontal
        // strip.
        super(context, new ArrayList<EventData>(), 140);
    }

    @Override
    protected void bind(Row row, EventData e) {
        row.bind(e.title, null, e.img).link("url", e.url);
    }
}
