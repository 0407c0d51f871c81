// Stand-in for Firebase Analytics: logs events and properties to logcat only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "property " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is sent, only logged; AppHost.events parses this format.
        Log.d(TAG, "event " + name + " " + params);
    }
}
