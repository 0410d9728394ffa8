/*
 * Builds a bottom-anchored dialog entirely in code. builder creates a vertical layout holding a
 * hidden title row and a cancel row, and each addSheetItem inserts a row just above cancel. The
 * setters and show use the dialog and layout made in builder, so builder must be called first.
 * Rows are white on a light-gray layout.
 */
package com.calnelor.mrskin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action sheet at the bottom of the screen: an optional title, the added items and a cancel row.
 * Items report their 1-based position.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView title;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.LTGRAY); // shows between rows as dividers
        // The title row is always child 0, even while hidden, which is what makes item indexes
        // start at 1.
        title = addRow("", Color.GRAY, 13, -1);
        title.setVisibility(View.GONE);
        // Cancel is added last and stays the last child because items are inserted before it; it
        // only dismisses.
        addRow("取消", Color.BLACK, 18, -1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height with a transparent window background, so the sheet spans
        // the bottom edge without the default dialog frame.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // a row goes above cancel; its index, after the title row's, is its 1-based position
        addRow(text, color.color, 18, content.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The index is read at click time. With the title at 0, the first added item
                // reports 1 and the second reports 2; the dismiss runs before the listener.
                listener.onClick(content.indexOfChild(v));
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView addRow(String text, int color, int sp, int index) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first child, the title row, gets no gap; every later row gets a 1-pixel margin
        // (raw pixels, not dp).
        lp.topMargin = content.getChildCount() == 0 ? 0 : 1;
        // index -1 appends. With only the title and cancel present (2 children), addSheetItem
        // passes 1, so the item lands between them and pushes cancel to 2.
        content.addView(row, index, lp);
        return row;
    }
}
