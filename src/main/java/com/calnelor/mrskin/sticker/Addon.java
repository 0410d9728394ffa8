package com.calnelor.mrskin.sticker;

/** A sticker of the editor; id is its drawable resource. */
public class Addon {
    public String name;
    private int id;

    /**
     * id is fixed at construction and has no setter.
     */
    public Addon(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
