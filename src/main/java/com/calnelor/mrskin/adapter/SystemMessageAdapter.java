package com.calnelor.mrskin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import com.calnelor.mrskin.adapter.SelectProductAdapter.Row;
import com.calnelor.mrskin.fragment.SystemMessageFragment;
import com.calnelor.mrskin.model.data.SystemMessage;

import java.util.List;

/**
 * System messages: content and send time; unread ones (state 1) are tinted.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<Row> {
    /** Background of an unread message. */
    public static final int UNREAD_COLOR = 0x22FF6600;
    private final Activity mActivity;
    private List<SystemMessage> messages;

    public SystemMessageAdapter(List<SystemMessage> messages, Activity activity, SystemMessageFragment fragment) {
        this.messages = messages;
        this.mActivity = activity;
    }

    /** Shows the given list (it may be a new object). */
    public void notify(List<SystemMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        SystemMessage m = messages.get(position);
        row.bind(m.content, DateFormat.format("yyyy-MM-dd HH:mm", m.getSend_time()).toString(), null);
        row.itemView.setBackgroundColor(m.state == 1 ? UNREAD_COLOR : 0);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
