package com.Renladex;

/** Result of a RetroFitUtil request, called on the UI thread. */
public interface ResponseListener<T> {
    /**
     * Gets the envelope's data field, which may be null if the server leaves it out.
     */
    void onSuccess(T data);

    /**
     * Covers transport errors, non-200 codes, a missing body and a nonzero error.
     */
    void onFail();
}
