/*
 * One carousel page parsed from the server. banner is transient, so Java serialization and Gson
 * both skip it, and it can only be attached after parsing through setBanner.
 */
package com.calnelor.mrskin.model.data;

import com.quabevik.main.QuabevikBannerAd;

/** A carousel page: type 1 = ad (its banner), 2 = news image. */
public class YKFocusImage {
    public int type;
    public String url;
    public YKImage img;
    private transient QuabevikBannerAd banner;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuabevikBannerAd getBanner() {
        return banner;
    }

    public void setBanner(QuabevikBannerAd banner) {
        this.banner = banner;
    }
}
