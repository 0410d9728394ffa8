package com.Renladex;

/** The server's answer envelope: error 0 = success, data = the payload. */
public class BaseEntity<T> {
    /**
     * Zero means success; RetroFitUtil treats every other value as a failure.
     */
    public int error;
    public String msg;
    public T data;
}
