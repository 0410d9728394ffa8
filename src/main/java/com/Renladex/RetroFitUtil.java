/*
 * Wraps one Retrofit call so a caller sees only the envelope's payload or a bare failure; with a
 * call from RetroFactory's service, both listener methods run on the main looper.
 */
package com.Renladex;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Runs a call and unwraps its envelope: HTTP 200 and error 0 → onSuccess(data), else onFail(). */
public class RetroFitUtil<T> {
    private final Call<BaseEntity<T>> call;

    /**
     * The context is not kept; only the call is stored.
     */
    public RetroFitUtil(Context context, Call<BaseEntity<T>> call) {
        this.call = call;
    }

    /**
     * A Retrofit Call can be enqueued only once, so each instance serves a single request.
     */
    public void request(final ResponseListener<T> listener) {
        call.enqueue(new Callback<BaseEntity<T>>() {
            @Override
            public void onResponse(Call<BaseEntity<T>> call, Response<BaseEntity<T>> response) {
                BaseEntity<T> body = response.body();
                // The body is null on non-2xx or empty answers, and msg is not passed on.
                if (response.code() == 200 && body != null && body.error == 0) {
                    listener.onSuccess(body.data);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity<T>> call, Throwable t) {
                // Network and conversion errors land here; the Throwable is dropped.
                listener.onFail();
            }
        });
    }
}
