/*
 * Lists sticker addons in a RecyclerView, each row showing the addon's name and image. Tapping an
 * image passes the addon at that row to StickerFilterActivity2.reSticker. That cast means the
 * adapter must be created with that activity as its context.
 */
package com.calnelor.mrskin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.StickerFilterActivity2;
import com.calnelor.mrskin.sticker.Addon;
import com.calnelor.mrskin.util.FontFaceUtil;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.EffectHolder> {
    List<Addon> addons;
    Context mContext;

    public StickerAdapter(Context context, List<Addon> addons) {
        this.addons = addons;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return addons.size();
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, final int position) {
        // One row per addon, in list order.
        Addon effect = addons.get(position);

        holder.tickerName.setText(effect.name);

        // The addon id is loaded as a drawable resource id.
        Glide.with(mContext).load(effect.getId()).into(holder.logo);

        // The bound position is used to read the addon when the click happens, not when the row is
        // bound.
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((StickerFilterActivity2) mContext).reSticker(addons.get(position));
            }
        });
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, then given content width and parent-filling height as its
        // layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_tool, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);
        return new EffectHolder(itemView);
    }

    class EffectHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        ImageView container;
        TextView tickerName;

        EffectHolder(View ItemView) {
            super(ItemView);
            logo = (ImageView) ItemView.findViewById(R.id.effect_image);
            container = (ImageView) ItemView.findViewById(R.id.effect_background);
            tickerName = (TextView) ItemView.findViewById(R.id.effect_name);
            // The font is set once per holder, when it is created.
            FontFaceUtil.get(mContext).setFontFace(tickerName);
        }
    }
}
