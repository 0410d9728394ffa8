package com.calnelor.mrskin.model.data;

/** An item of the U-coin shop; url is its page. */
public class ShopListData {
    public String title, url;
    /**
     * The price in 优币; UShopFragment shows it as money + "优币".
     */
    public int money;
}
