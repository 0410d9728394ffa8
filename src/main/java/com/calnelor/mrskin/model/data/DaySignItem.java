package com.calnelor.mrskin.model.data;

/** One day of the sign-in list. */
public class DaySignItem {
    public String day;
    /**
     * The coins for that day; day is kept as the string the server sends.
     */
    public int money;
}
