// Stand-in for Google Mobile Ads' InterstitialAd: a blank ad that opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded, loading;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored, whereas the library's loadAd throws without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setImmersiveMode(boolean immersive) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.postLoad(() -> {
            loading = false;
            loaded = true;
            if (listener != null)
                listener.onAdLoaded();
        }, error -> {
            loading = false;
            if (listener != null)
                listener.onAdFailedToLoad(error);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null)
                listener.onAdOpened();
        });
        // Closed follows opened with no user dismissal.
        MobileAds.post(() -> {
            if (listener != null)
                listener.onAdClosed();
        });
    }
}
