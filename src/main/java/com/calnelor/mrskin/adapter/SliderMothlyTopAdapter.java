/*
 * Draws a row of tab titles from the project's cover_icon list. The tab at mSeleted gets the
 * selected background and the colour parsed from mTextColor; the others get white text on the
 * normal background. Tapping a tab makes SliderMonthlyCollectionActivity reset its parameters and
 * request data for mTid and that position, then marks the tab selected and redraws all tabs.
 * mSeleted starts at 0, so the first tab is selected until setSeleted or a tap changes it. setTid
 * must come before taps because requestData reads the stored mTid.
 */
package com.calnelor.mrskin.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.SliderMonthlyCollectionActivity;
import com.calnelor.mrskin.model.data.HomeProject;
import com.calnelor.mrskin.model.data.HomeProjectIcon;
import com.calnelor.mrskin.util.FontFaceUtil;

import java.util.List;

public class SliderMothlyTopAdapter extends BaseAdapter {
    private SliderMonthlyCollectionActivity mContext;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolder viewHolder = null;
    private HomeProject projects;
    private List<HomeProjectIcon> cover_icon;
    private int mTid;
    private int mSeleted;
    private String mTextColor;


    public SliderMothlyTopAdapter(SliderMonthlyCollectionActivity context, HomeProject projects, String text_color) {
        this.mContext = context;
        this.projects = projects;
        // The list reference is copied once, so projects must be non-null here. getCount needs
        // this list to be non-null.
        this.cover_icon = this.projects.cover_icon;
        this.mTextColor = text_color;
    }

    public void setSeleted(int posi) {
        this.mSeleted = posi;
    }

    public void setTid(int tid) {
        this.mTid = tid;
    }

    @Override
    public int getCount() {
        return this.cover_icon.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.slider_mothly_collection_gridview_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.textView_title);
            // The font is applied only when a row is inflated; recycled rows keep it.
            FontFaceUtil.get(mContext).setFontFace(viewHolder.mTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (this.cover_icon != null && this.cover_icon.size() > 0) {
            final HomeProjectIcon result = this.cover_icon.get(position);
            viewHolder.mTitle.setText(result.title);

            setState(viewHolder.mTitle, position);

        }
        return convertView;
    }


    /**
     * Returns Color.TRANSPARENT when the string is null or not a colour
     * Color.parseColor accepts.
     */
    public int getColor(String color) {

        int colorTable = Color.TRANSPARENT;
        try {
            colorTable = Color.parseColor(color);
        } catch(Exception e) {

        }

        return colorTable;
    }


    private void setState(TextView v, final int position) {
        // For example, with mSeleted 2 only the third tab gets shape_white_selete and mTextColor;
        // the rest get white text.
        if (position == mSeleted) {
            v.setBackgroundResource(R.drawable.shape_white_selete);
            v.setTextColor(getColor(mTextColor));
        } else {
            v.setBackgroundResource(R.drawable.shape_white_normal);
            v.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The listener is set on every bind, so it always carries the position the row currently
        // shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background changes at once for feedback. notifyDataSetChanged then redraws
                // every tab, which returns the previously selected tab to its normal look.
                v.setBackgroundResource(R.drawable.shape_white_selete);
                mContext.initParameters();
                // Data is requested with the stored tid before the selection moves to the tapped
                // position.
                mContext.requestData(mTid, position);
                setSeleted(position);
                notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder {
        TextView mTitle;

    }
}
