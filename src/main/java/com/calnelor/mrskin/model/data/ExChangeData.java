package com.calnelor.mrskin.model.data;

/** One exchange record of the U-coin shop. */
public class ExChangeData {
    public String title, time;
    /**
     * Coins of the record; time stays the string the server sends.
     */
    public int money;
}
