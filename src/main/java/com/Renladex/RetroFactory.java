package com.Renladex;

import android.os.Handler;
import android.os.Looper;

import com.calnelor.mrskin.model.managers.base.YKManager;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit service on the server URL; answers are delivered on the main looper. */
public class RetroFactory {
    private static RetroFactory instance;
    private final RetroFitRequestEngine service;

    private RetroFactory() {
        service = new Retrofit.Builder()
                .baseUrl(YKManager.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                .build()
                .create(RetroFitRequestEngine.class);
    }

    /**
     * Synchronized so two threads racing on first use can't build two services.
     */
    public static synchronized RetroFactory getIstance() {
        if (instance == null) {
            instance = new RetroFactory();
        }
        return instance;
    }

    /** The params as a JSON object body. */
    public RequestBody getrequestBody(Map map) {
        // The keys and values become the fields of one flat JSON object. An empty map gives "{}".
        return getrequestBody(new JSONObject(map));
    }

    /** The object as a JSON body. */
    public RequestBody getrequestBody(JSONObject json) {
        return RequestBody.create(YKManager.JSON, json.toString());
    }

    public RetroFitRequestEngine getStringService() {
        return service;
    }
}
