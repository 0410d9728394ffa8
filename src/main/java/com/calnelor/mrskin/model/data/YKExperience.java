package com.calnelor.mrskin.model.data;

/** An item of the home waterfall: homeType 2 = ad slot, 3 = operate item, else a post. */
public class YKExperience {
    /**
     * This is 0 when the key is absent, so such items count as posts.
     */
    public int homeType;
    public String title, url, adId;
    public YKImage img;
    public HomeOperate operate;
}
