package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.YKWebViewActivity;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.YKImage;
import com.calnelor.mrskin.model.data.YKProduct;

import java.util.List;

/**
 * Horizontal product strip of a topic: cover and title; a tap opens the product page.
 * Its Row is the shared row (item_e2_row) of the other simple lists.
 */
public class SelectProductAdapter extends RecyclerView.Adapter<SelectProductAdapter.Row> {
    private final List<YKProduct> products;
    private final Context mContext;

    public SelectProductAdapter(List<YKProduct> products, Context context) {
        this.products = products;
        this.mContext = context;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(mContext, parent).width(120);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        YKProduct p = products.get(position);
        row.bind(p.getTitle(), null, p.getCover()).link("url", p.getDescription_url());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /** A row of image (hidden when absent), title and sub-title (hidden when null). */
    public static class Row extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title, sub;

        public Row(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_e2_row, parent, false));
            itemView.setTag(this);
            image = (ImageView) itemView.findViewById(R.id.e2_row_image);
            title = (TextView) itemView.findViewById(R.id.e2_row_title);
            sub = (TextView) itemView.findViewById(R.id.e2_row_sub);
        }

        /** The row held by a list's convertView, or a new one. */
        public static Row of(Context context, View convertView, ViewGroup parent) {
            return convertView == null ? new Row(context, parent) : (Row) convertView.getTag();
        }

        /** Gives the row a fixed width in dp (for horizontal strips). */
        public Row width(int dp) {
            itemView.getLayoutParams().width = MrSkinApplication.getApplication().dp2px(dp);
            return this;
        }

        public Row bind(String text, String subText, YKImage img) {
            title.setText(text);
            sub.setText(subText);
            sub.setVisibility(subText == null ? View.GONE : View.VISIBLE);
            image.setVisibility(img == null ? View.GONE : View.VISIBLE);
            if (img != null) {
                Glide.with(image.getContext()).load(img.url).into(image);
            }
            return this;
        }

        /** A tap opens YKWebViewActivity with the URL under key. */
        public Row link(final String key, final String url) {
            itemView.setOnClickListener(v -> open(v.getContext(), YKWebViewActivity.class, key, url));
            return this;
        }

        public static void open(Context context, Class<?> screen, String key, String value) {
            context.startActivity(new Intent(context, screen).putExtra(key, value));
        }
    }
}
