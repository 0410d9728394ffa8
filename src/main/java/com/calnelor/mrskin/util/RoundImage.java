/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the view's
 * shorter side.
 */
package com.calnelor.mrskin.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose content is clipped to a circle (round avatar). */
public class RoundImage extends ImageView {
    /**
     * One Path is reused for every draw and rebuilt each time, because the view's size can change.
     */
    private final Path clip = new Path();

    public RoundImage(Context context) {
        super(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For example, a 100x60 view gets a circle centred at (50,30) with radius 30.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save/restore pair keeps the clip from leaking into anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
