package com.calnelor.mrskin.model.base;

/** Outcome of a manager's request: error 0 = succeeded. */
public class YKResult {
    public int error;
    public String msg;

    public YKResult(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public boolean isSucceeded() {
        // Any nonzero error, including YKManager.FAILED, counts as a failure.
        return error == 0;
    }
}
