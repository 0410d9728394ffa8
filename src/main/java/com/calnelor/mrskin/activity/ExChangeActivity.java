/*
 * Loads the logged-in user's exchange records, keyed by that user's id, and lists each as a
 * two-line text row. Loading, failure toast and retry come from BaseActivity's load and reLoad.
 */
package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Renladex.RetroFactory;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.model.data.ExChangeData;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's exchange records of the U-coin shop.
 */
public class ExChangeActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        setActivityTitle(R.string.u_record);
        setReturnBtn(R.drawable.return_btn);
        setNetErrorView();
        reLoad();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
        Map<String, String> map = new HashMap<>();
        // getUser() must return a user here, since its id is read without a null check.
        map.put("user_id", YKCurrentUserManager.getInstance().getUser().getId());
        load(RetroFactory.getIstance().getStringService().getExChangeList(RetroFactory.getIstance().getrequestBody(map)), records -> {
            List<String> rows = new ArrayList<>();
            // Title and cost share the first line and the time sits on the second; title "A",
            // money 20 gives "A    -20优币" then the time.
            for (ExChangeData r : records) rows.add(r.title + "    -" + r.money + "优币\n" + r.time);
            // A fresh adapter per load replaces earlier rows.
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        });
    }
}
