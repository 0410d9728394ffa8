/*
 * Wraps the inflated item_e2_row and fills it through bind(), which hides the sub-title or the
 * image when it is absent. link() and open() then start a screen with one string extra. Both
 * nested adapters reuse the same Row. The RecyclerView adapter makes one Row per holder, while the
 * ListView adapter keeps the Row in the item view's tag, so a recycled view hands its Row back.
 * Subclasses only implement bind(row, item).
 */
package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.YKWebViewActivity;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.mrskin.model.data.YKImage;

import java.util.List;

/**
 * The shared row (item_e2_row) of the simple lists: image (hidden when absent), title and
 * sub-title (hidden when null). Its two adapters show a list of items, one row each, by bind().
 */
public class Row extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView title, sub;

    public Row(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_e2_row, parent, false));
        // ListAdapter.getView reads this tag back from a convertView, so the tag must be set here.
        itemView.setTag(this);
        image = (ImageView) itemView.findViewById(R.id.e2_row_image);
        title = (TextView) itemView.findViewById(R.id.e2_row_title);
        sub = (TextView) itemView.findViewById(R.id.e2_row_sub);
    }

    public Row bind(String text, String subText, YKImage img) {
        title.setText(text);
        sub.setText(subText);
        // Visibility is set on every bind because rows are recycled: a row last bound with a
        // sub-title must hide it when the next item has none.
        sub.setVisibility(subText == null ? View.GONE : View.VISIBLE);
        // The image is only loaded for a non-null img; with a null img the view is just hidden.
        image.setVisibility(img == null ? View.GONE : View.VISIBLE);
        if (img != null) {
            Glide.with(image.getContext()).load(img.url).into(image);
        }
        // Returning this lets callers chain link() or reach itemView.
        return this;
    }

    /** A tap opens YKWebViewActivity with the URL under key. */
    public Row link(final String key, final String url) {
        // The listener is replaced on each call, so a recycled row opens the URL of its current
        // item.
        itemView.setOnClickListener(v -> open(v.getContext(), YKWebViewActivity.class, key, url));
        return this;
    }

    /**
     * Puts value as a string extra under key. The context starts the screen, for example the
     * tapped view's context.
     */
    public static void open(Context context, Class<?> screen, String key, String value) {
        context.startActivity(new Intent(context, screen).putExtra(key, value));
    }

    /** Rows of a RecyclerView; widthDp > 0 gives each row that fixed width (horizontal strips). */
    public abstract static class Adapter<T> extends RecyclerView.Adapter<Row> {
        private final Context context;
        private final int widthDp;
        /**
         * This field is not final, because setData swaps in a new list object.
         */
        protected List<T> list;

        protected Adapter(Context context, List<T> list, int widthDp) {
            this.context = context;
            this.list = list;
            this.widthDp = widthDp;
        }

        /** Shows the given list (it may be a new object). */
        public void setData(List<T> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        protected abstract void bind(Row row, T item);

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            Row row = new Row(context, parent);
            // For example, widthDp 140 becomes dp2px(140) pixels. The params exist because the row
            // was inflated against parent without being attached.
            if (widthDp > 0) {
                row.itemView.getLayoutParams().width = MrSkinApplication.getApplication().dp2px(widthDp);
            }
            return row;
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            bind(row, list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /** Rows of a ListView over the caller's list. */
    public abstract static class ListAdapter<T> extends BaseAdapter {
        private final Context context;
        protected final List<T> list;

        protected ListAdapter(Context context, List<T> list) {
            this.context = context;
            this.list = list;
        }

        protected abstract void bind(Row row, T item);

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
            // A null convertView inflates a new Row; otherwise the Row stored in its tag is reused
            // and bound again.
            Row row = convertView == null ? new Row(context, parent) : (Row) convertView.getTag();
            bind(row, list.get(position));
            return row.itemView;
        }
    }
}
