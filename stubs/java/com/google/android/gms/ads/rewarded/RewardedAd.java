// Stand-in for Google Mobile Ads' RewardedAd: a blank ad that rewards at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private boolean loaded;

    /**
     * The context and unit id are ignored.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.postLoad(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, callback::onRewardedAdFailedToLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            MobileAds.post(() -> callback.onRewardedAdFailedToShow(new AdError(2, "Ad not ready")));
            return;
        }
        loaded = false;
        MobileAds.post(callback::onRewardedAdOpened);
        // The reward is granted at once after opening, with no ad watched.
        MobileAds.post(() -> callback.onUserEarnedReward(new RewardItem()));
        MobileAds.post(callback::onRewardedAdClosed);
    }
}
