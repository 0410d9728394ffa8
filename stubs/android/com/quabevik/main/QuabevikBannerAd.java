// Stand-in for the Quabevik ad SDK's com.quabevik.main.QuabevikBannerAd (not served by Maven Central): a blank view of the asked size; no ad is served unless a test asks QuabevikManager.setServeForTest.
package com.quabevik.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class QuabevikBannerAd extends View {
    private final String mAdId;
    private AdListener mListener;

    public QuabevikBannerAd(Context context, String adId, int width, int height) {
        this(context, adId, width, height, 0, true);
    }

    public QuabevikBannerAd(Context context, String adId, int width, int height, int type, boolean autoSwitch) {
        super(context);
        mAdId = adId;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** Reports the outcome of this banner's request on the main looper: onReceiveFailed (code 1, no ad), or onReceiveAd when QuabevikManager.setServeForTest serves it. */
    public void setAdListener(AdListener listener) {
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (QuabevikManager.sServeForTest || QuabevikManager.sServeIds.contains(mAdId)) {
                listener.onReceiveAd(this);
            } else {
                listener.onReceiveFailed(this, 1);
            }
        });
    }

    public void impression() {
        if (mListener != null) mListener.onAdsImpressed();
    }
}
