package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;

import com.calnelor.mrskin.fragment.SystemMessageFragment;
import com.calnelor.mrskin.model.data.SystemMessage;

import java.util.List;

/**
 * System messages: content and send time; unread ones (state 1) are tinted.
 */
public class SystemMessageAdapter extends Row.Adapter<SystemMessage> {

    public SystemMessageAdapter(List<SystemMessage> messages, Activity activity, SystemMessageFragment fragment) {
        super(activity, messages, 0);
    }

    @Override
    protected void bind(Row row, SystemMessage m) {
        // The send time shows as year-month-day hour:minute on a 24-hour clock.
        row.bind(m.content, DateFormat.format("yyyy-MM-dd HH:mm", m.getSend_time()).toString(), null);
        // The background is set on every bind so a reused row drops the tint. An alpha of 0x22 is
        // about 13% orange.
        row.itemView.setBackgroundColor(m.state == 1 ? 0x22FF6600 : Color.TRANSPARENT);
    }
}
