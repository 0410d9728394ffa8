/*
 * Searches the server for the keyword in the static mSearchText and lists one kind of result per
 * instance, picked by the type given to the constructor. load picks the endpoint and the element
 * type to parse, and bind reads each item with the same switch, so both switches must agree on
 * which class each type yields. mSearchText must be set before load runs, because every request
 * reads it. Any type other than 1, 2 or 3 falls to the user search in both methods.
 */
package com.calnelor.mrskin.fragment;

import com.Renladex.RetroFactory;
import com.calnelor.mrskin.activity.OtherUserCenterActivity;
import com.calnelor.mrskin.adapter.Row;
import com.calnelor.mrskin.model.data.FocusUserInfo;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.data.YKExperience;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Search results for mSearchText: type 1 products, 2 experiences, 3 news (topics), 4 users.
 */
public class SearchFragment extends FindGoodfragment {
    /** The keyword; set before the pages are made. */
    public static String mSearchText;

    public SearchFragment(int type) {
        this.type = type;
    }

    @Override
    protected void load() {
        switch (type) {
            case 1:
                // Products are parsed as the inherited PRODUCTS type, and their rows are bound by
                // the parent's bind in case 1.
                post("product/list", YKManager.params("keyword", mSearchText), PRODUCTS);
                break;
            case 2:
                // page_index is fixed at 0, so only the first page of matching experiences is
                // asked for.
                post("experience/list", YKManager.params("page_index", 0, "keyword", mSearchText),
                        new TypeToken<ArrayList<YKExperience>>() {}.getType());
                break;
            case 3:
                post("today/topic", YKManager.params("keyword", mSearchText), new TypeToken<ArrayList<HomeTopic>>() {}.getType());
                break;
            default:
                RetroFactory factory = RetroFactory.getIstance();
                // Users are fetched through RetroFactory's string service rather than post; this
                // branch also catches any type outside 1 to 3.
                request(factory.getStringService().getSearchUser(factory.getrequestBody(YKManager.params("keyword", mSearchText))));
        }
    }

    @Override
    protected void bind(Row row, Object item) {
        switch (type) {
            case 1:
                super.bind(row, item);
                break;
            case 2:
                YKExperience e = (YKExperience) item;
                row.bind(e.title, null, e.img).link("experienceurl", e.url);
                break;
            case 3:
                HomeTopic t = (HomeTopic) item;
                // Section 2 topics open under the "experienceurl" key and every other section
                // under "url"; for example, section 4 opens as "url".
                row.bind(t.title, null, t.img).link(t.section == 2 ? "experienceurl" : "url", t.url);
                break;
            default:
                final FocusUserInfo u = (FocusUserInfo) item;
                // A user row has no subtitle or image; tapping it opens OtherUserCenterActivity
                // with the user's id under the key "id".
                row.bind(u.nickname, null, null).itemView
                        .setOnClickListener(v -> Row.open(getActivity(), OtherUserCenterActivity.class, "id", u.id));
        }
    }
}
