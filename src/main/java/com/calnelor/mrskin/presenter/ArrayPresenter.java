/*
 * Shows the view's loading state, asks its model to load with the given params, then reports
 * either a typed list or a failure. Each report carries this presenter's tag so one view can serve
 * several presenters. setModel must be called before fetch.
 */
package com.calnelor.mrskin.presenter;

import com.Renladex.ResponseListener;
import com.calnelor.mrskin.IView.ILoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Answers a list model's data to an ILoadView under this presenter's tag. */
public class ArrayPresenter<T> extends BasePresenter {
    private final ILoadView view;
    private final int tag;

    public ArrayPresenter(ILoadView view, int tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void fetch(HashMap<String, Object> params) {
        view.showLoadView();
        model.load(params, new ResponseListener<List>() {
            @Override
            public void onSuccess(List data) {
                // The raw List is copied into a new ArrayList<T>, and null becomes empty, so
                // onSuccess never gets null.
                view.onSuccess(data != null ? new ArrayList<T>(data) : new ArrayList<T>(), tag);
            }

            @Override
            public void onFail() {
                view.onFaild(null, tag);
            }
        });
    }
}
