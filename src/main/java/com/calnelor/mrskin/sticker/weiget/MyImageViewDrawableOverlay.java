package com.calnelor.mrskin.sticker.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Transparent layer over an edited image that draws the stickers added to it. */
public class MyImageViewDrawableOverlay extends ImageView {
    private final List<Drawable> stickers = new ArrayList<>();

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the sticker in the middle of the layer, a third of its shorter side in size. */
    public void addSticker(Drawable sticker) {
        // Uses the current size, so the layer must be laid out first. At size 0 the sticker gets
        // zero size.
        int side = Math.min(getWidth(), getHeight()) / 3;
        int w = sticker.getIntrinsicWidth(), h = sticker.getIntrinsicHeight();
        // For a 900x600 layer, side is 200. A 100x50 sticker scales by 2 to 200x100 and is placed
        // at (350, 250).
        float scale = (float) side / Math.max(w, h);
        w = Math.round(w * scale);
        h = Math.round(h * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        sticker.setBounds(left, top, left + w, top + h);
        stickers.add(sticker);
        invalidate();
    }

    /** Draws the stickers on a canvas of width x height, scaled from this layer's size. */
    public void drawStickers(Canvas canvas, int width, int height) {
        // An unlaid-out layer would make the scale below divide by zero.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // save and restore keep the scale from leaking into the caller's canvas.
        canvas.save();
        // Bounds are in layer pixels. An 1800-wide output of a 900-wide layer draws them at 2x.
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        for (Drawable sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Passing its own size gives a scale of 1 on screen.
        drawStickers(canvas, getWidth(), getHeight());
    }
}
