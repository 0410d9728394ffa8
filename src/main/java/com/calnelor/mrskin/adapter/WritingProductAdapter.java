/*
 * Shows a post's products in a RecyclerView followed by one add cell. The list is the caller's, so
 * the count follows it after the adapter is notified. Product cells show the title and cover,
 * falling back to list_default_bg, and take no taps.
 */
package com.calnelor.mrskin.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.WritingExperienceActivity;
import com.calnelor.mrskin.activity.base.ProductSortActivity;
import com.calnelor.mrskin.model.data.YKProduct;

import java.util.ArrayList;

/**
 * Products of a post, then an "add" cell that opens the product list for result (request 3; the
 * writing screen appends the returned "product").
 */
public class WritingProductAdapter extends RecyclerView.Adapter<WritingProductAdapter.ProductHolder> {
    private ArrayList<YKProduct> products;
    private WritingExperienceActivity activity;

    public WritingProductAdapter(ArrayList<YKProduct> products, WritingExperienceActivity activity) {
        this.products = products;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // There is always one cell more than there are products; for example, 0 products give only
        // the add cell.
        return products.size() + 1;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(activity).inflate(R.layout.item_writing_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        if (position < products.size()) {
            YKProduct product = products.get(position);
            holder.title.setText(product.getTitle());
            if (product.getCover() != null) {
                Glide.with(activity).load(product.getCover().getUrl()).into(holder.cover);
            } else {
                // The pending Glide load is cleared before the default is set, so a recycled
                // holder cannot later get the previous product's cover.
                Glide.clear(holder.cover);
                holder.cover.setImageResource(R.drawable.list_default_bg);
            }
            // Drops the add listener that a recycled holder may still carry.
            holder.itemView.setOnClickListener(null);
        } else {
            // Clears a product cover load left from recycling before the add icon is shown.
            Glide.clear(holder.cover);
            holder.cover.setImageResource(android.R.drawable.ic_input_add);
            holder.title.setText("添加商品");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code is 3 and is sent through the writing activity, so that
                    // activity's onActivityResult gets the answer.
                    activity.startActivityForResult(new Intent(activity, ProductSortActivity.class), 3);
                }
            });
        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        ProductHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.writing_product_cover);
            title = (TextView) itemView.findViewById(R.id.writing_product_title);
        }
    }
}
