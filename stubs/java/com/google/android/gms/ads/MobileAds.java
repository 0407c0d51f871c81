// Stand-in for Google Mobile Ads' MobileAds: serves blank ads locally, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {

    private static boolean loadsFail;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    // Stand-in control: while true, every later ad load fails with code 3 "No fill".
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    // Posts the outcome of a load started now: loaded, or failed while setLoadsFail(true) holds.
    public static void postLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        boolean fail = loadsFail;
        post(() -> {
            if (fail)
                failed.accept(new LoadAdError(3, "No fill"));
            else
                loaded.run();
        });
    }
}
