/*
 * Searches tags of one kind, given by the "tagType" extra, and lists the matches below the box.
 * Each text change shortens the query with YKUtil.getLimitSubstring(temp, 20), clears the list and
 * calls getTags. getTags asks YKTagManager for matches and refills itemList for SearchTagAdapter.
 * If no returned tag has exactly the typed name, a custom tag with that name is put at the top.
 */
package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.adapter.SearchTagAdapter;
import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.YKTag;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.YKTagManager;
import com.calnelor.mrskin.util.NetWorkUtil;
import com.calnelor.mrskin.util.YKUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTagActivity extends BaseActivity {
    private static final String TAG = SearchTagActivity.class.getSimpleName();
    private EditText searchEdit;

    private TextView cancel;

    private ListView searchLv;
    private SearchTagAdapter adapter;
    /**
     * Passed to the adapter's constructor and only cleared and refilled in place, never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private List<YKTag> itemList = new ArrayList<YKTag>();

    private RelativeLayout searchNull;

    /**
     * Latest text from onTextChanged. afterTextChanged reads it, relying on onTextChanged having
     * run first for the same edit.
     */
    private String temp;

    /**
     * Read from the "tagType" extra; it picks the hint and is sent with each search.
     */
    public int type = -1;// 品牌1、妆品名称2、自定义3、默认-1

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag_layout);
        type = getIntent().getIntExtra("tagType", -1);
        initView();
    }

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.tag_search_edittext);
        // Types 1 to 3 get their own hints; -1 and any other value get the generic one.
        switch (type) {
        case 1:
            searchEdit.setHint("品牌");
            break;
        case 2:
            searchEdit.setHint("妆品名称");
            break;
        case 3:
            searchEdit.setHint("自定义");
            break;

        default:
            searchEdit.setHint("输入标签");
            break;
        }
        cancel = (TextView) findViewById(R.id.tag_search_cancle);
        searchLv = (ListView) findViewById(R.id.tag_search_lv);
        searchNull = (RelativeLayout) findViewById(R.id.tag_search_null);
        adapter = new SearchTagAdapter(itemList, SearchTagActivity.this);
        searchLv.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                temp = s.toString();
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                // An emptied box clears the results without sending a query.
                if (temp.equals("")) {
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(temp)) {
                    String limitSubstring = YKUtil.getLimitSubstring(temp, 20);
                    if (!TextUtils.isEmpty(limitSubstring)) {
                        // Rewriting the box with the shortened text re-enters this watcher with
                        // that text.
                        if (!limitSubstring.equals(temp)) {
                            Toast.makeText(SearchTagActivity.this, "搜索内容不能超过20个汉字", Toast.LENGTH_SHORT)
                                    .show();
                            searchEdit.setText(limitSubstring);
                            searchEdit.setSelection(limitSubstring.length());
                        }
                    }
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    getTags(limitSubstring);
                }
            }
        });
    }

    /**
     * Has the public void (View) signature that an android:onClick layout handler needs; it only
     * closes the screen.
     */
    public void searchCancel( View view ) {
        finish();
    }

    private void getTags( final String _keyword ) {
        // Offline, only a toast is shown, and the list the caller already cleared stays empty.
        if (NetWorkUtil.isNetworkAvailable(this) == false) {
            Toast.makeText(SearchTagActivity.this, "没有联网", Toast.LENGTH_SHORT).show();
        } else {
            // A logged-out search sends an empty token and an empty user id.
            String _authtoken = "";
            if (null != YKCurrentUserManager.getInstance().getUser()) {
                _authtoken = YKCurrentUserManager.getInstance().getUser().getToken();
            }
            YKUser user = YKCurrentUserManager.getInstance().getUser();
            String userId = user != null ? user.getId() : "";
            YKTagManager.getInstance().getSearchTag(_authtoken, userId, type, _keyword,
                    new YKTagManager.TagSearchCallback() {

                        @Override
                        public void callback( YKResult result, ArrayList<YKTag> tags ) {
                            // A null tags list leaves the cleared list and the views as they were.
                            if (tags != null) {
                                boolean isAdd = true;
                                // A case-sensitive exact match on name decides whether the typed
                                // keyword already exists as a tag.
                                for (YKTag ykTag : tags) {
                                    if (ykTag.name.equals(_keyword)) {
                                        isAdd = false;
                                    }
                                }
                                itemList.clear();
                                itemList.addAll(tags);
                                // The custom entry has tagType 3 and goes first. For example, an
                                // empty reply for "abc" gives a one-item list holding the custom
                                // tag "abc".
                                if (isAdd) {
                                    YKTag ykTag = new YKTag();
                                    ykTag.name = _keyword;
                                    ykTag.tagType = 3;
                                    itemList.add(0, ykTag);
                                }
                                if (itemList.size() == 0) {
                                    searchLv.setVisibility(View.GONE);
                                    searchNull.setVisibility(View.VISIBLE);
                                } else {
                                    searchNull.setVisibility(View.GONE);
                                    searchLv.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }


}
