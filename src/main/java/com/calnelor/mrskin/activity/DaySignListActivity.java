/*
 * Fetches the daily sign-in reward tiers with an empty JSON body and shows each tier as one text
 * row in a plain ListView. BaseActivity's load and reLoad supply the loading view, the failure
 * toast and the retry from the error view.
 */
package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Renladex.RetroFactory;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.model.data.DaySignItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Daily sign-in rewards: from which consecutive day each reward applies.
 */
public class DaySignListActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        setActivityTitle("每日签到");
        setReturnBtn(R.drawable.return_btn);
        setNetErrorView();
        // First fetch; a tap on the error view calls reLoad again.
        reLoad();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
        // The empty map becomes the body "{}". Each success sets a new adapter, so a retry
        // replaces the rows instead of adding to them; an item with day 3 and money 5 gives
        // "连续签到第3天起    每天+5优币".
        load(RetroFactory.getIstance().getStringService().getDaySignList(RetroFactory.getIstance().getrequestBody(new HashMap())), items -> {
            List<String> rows = new ArrayList<>();
            for (DaySignItem item : items) rows.add("连续签到第" + item.day + "天起    每天+" + item.money + "优币");
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        });
    }
}
