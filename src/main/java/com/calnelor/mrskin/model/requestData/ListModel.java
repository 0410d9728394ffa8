package com.calnelor.mrskin.model.requestData;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.main.MrSkinApplication;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;

/** A list request of RetroFitRequestEngine; the presenter's model. */
public abstract class ListModel {
    /** The engine call for the given body. */
    protected abstract Call call(RequestBody body);

    /** Sends params (null = none) and answers the list on the UI thread. */
    @SuppressWarnings("unchecked")
    public void load(HashMap<String, Object> params, ResponseListener<List> listener) {
        // Null params are sent as an empty map, so a body is always built.
        RequestBody body = RetroFactory.getIstance().getrequestBody(params != null ? params : new HashMap<>());
        // call(body) makes a new Call on every load, because a Retrofit Call can be executed only
        // once.
        new RetroFitUtil<List>(MrSkinApplication.getApplication(), call(body)).request(listener);
    }
}
