package com.calnelor.mrskin.model.data;

/** Answer of send/phonecode and bind/phone: the phone concerned. */
public class BindPhoneInfo {
    public String phone;
}
