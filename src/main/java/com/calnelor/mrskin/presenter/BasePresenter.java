package com.calnelor.mrskin.presenter;

import com.calnelor.mrskin.model.requestData.ListModel;

import java.util.HashMap;

/** Fetches data through its model and hands it to a view. */
public abstract class BasePresenter {
    /**
     * This stays null until setModel is called. fetch relies on it being set.
     */
    protected ListModel model;

    public void setModel(ListModel model) {
        this.model = model;
    }

    /** Requests with params (null = none). */
    public abstract void fetch(HashMap<String, Object> params);
}
