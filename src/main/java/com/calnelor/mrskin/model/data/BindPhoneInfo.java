package com.calnelor.mrskin.model.data;

/** Answer of send/phonecode and bind/phone (the screen reads only its success). */
public class BindPhoneInfo {
}
