package com.calnelor.mrskin.sticker.mode;

/** The editor's stickers (type of an unused field). */
public class Stickers {
}
