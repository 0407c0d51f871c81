// Stand-in for Google Mobile Ads' banner AdView: shows a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads without the library's check that the ad size and unit id are set.
     */
    public void loadAd(AdRequest request) {
        MobileAds.postLoad(() -> {
            if (listener != null)
                listener.onAdLoaded();
        }, error -> {
            if (listener != null)
                listener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
