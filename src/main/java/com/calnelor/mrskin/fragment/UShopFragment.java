/*
 * Lists the items of the U-coin shop, fetched with an empty request body. Each row shows the title
 * and the price with 优币 added, and a tap hands the item URL to the hosting activity.
 */
package com.calnelor.mrskin.fragment;

import com.Renladex.RetroFactory;
import com.calnelor.mrskin.IView.IReloadView;
import com.calnelor.mrskin.activity.UShopActivity;
import com.calnelor.mrskin.adapter.Row;
import com.calnelor.mrskin.model.data.ShopListData;

import java.util.HashMap;

/**
 * Items of the U-coin shop: title and price; a tap opens the item page through UShopActivity.
 */
public class UShopFragment extends FindGoodfragment implements IReloadView {

    @Override
    protected void load() {
        RetroFactory factory = RetroFactory.getIstance();
        request(factory.getStringService().getShopList(factory.getrequestBody(new HashMap<>())));
    }

    @Override
    protected void bind(Row row, Object item) {
        final ShopListData s = (ShopListData) item;
        // The cast means this fragment must sit in a UShopActivity; under any other activity a tap
        // throws ClassCastException.
        row.bind(s.title, s.money + "优币", null).itemView
                .setOnClickListener(v -> ((UShopActivity) getActivity()).goWebActivity(s.url));
    }

    @Override
    public void reLoadView() {
        // Lets a holder of IReloadView start the inherited reload without knowing the fragment's
        // type.
        reLoad();
    }
}
