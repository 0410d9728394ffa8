package com.calnelor.mrskin.adapter;

import android.content.Context;

import com.calnelor.mrskin.model.data.YKProduct;

import java.util.List;

/**
 * Horizontal product strip of a topic: cover and title; a tap opens the product page.
 */
public class SelectProductAdapter extends Row.Adapter<YKProduct> {

    public SelectProductAdapter(List<YKProduct> products, Context context) {
        // Each product cell is fixed at 120 dp wide. The caller's list is shown as it is.
        super(context, products, 120);
    }

    @Override
    protected void bind(Row row, YKProduct p) {
        // A null cover hides the image; the tap opens the description URL under "url".
        row.bind(p.getTitle(), null, p.getCover()).link("url", p.getDescription_url());
    }
}
