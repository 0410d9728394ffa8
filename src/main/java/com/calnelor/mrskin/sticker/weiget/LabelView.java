package com.calnelor.mrskin.sticker.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.widget.TextView;

import com.calnelor.mrskin.sticker.mode.TagItem;

/** A tag label: the tag's name on a dark chip, with a dot at the end that marks the tag's point. */
public class LabelView extends TextView {

    public LabelView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Black at alpha 0x99, about 60% opaque, keeps the image visible under the label.
        setBackgroundColor(0x99000000);
        // 4dp in pixels; at density 3 that is 12px, and the horizontal padding is twice that.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setCompoundDrawablePadding(pad);
        // One line keeps long names from wrapping and moving the dot away from the point.
        setSingleLine(true);
    }

    /** Shows the tag: a left label (label left of its point) has the dot on its right end. */
    public void showTag(TagItem tag) {
        setText(tag.getName());
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.WHITE);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables only draws drawables with bounds set, so these must come first.
        dot.setBounds(0, 0, size, size);
        // Only one end gets the dot, on the side facing the tag's point.
        setCompoundDrawables(tag.isLeft() ? null : dot, null, tag.isLeft() ? dot : null, null);
    }
}
