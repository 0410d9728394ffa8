// Stand-in for the Quabevik ad SDK's com.quabevik.main.AdListener (not served by Maven Central).
package com.quabevik.main;

public interface AdListener {
    void onSwitchAd(QuabevikBannerAd banner);

    void onReceiveFailed(QuabevikBannerAd banner, int errorCode);

    void onReceiveAd(QuabevikBannerAd banner);

    void onReadyAd(QuabevikBannerAd banner);

    boolean onClickAd(String url);

    void onAdsImpressed();
}
