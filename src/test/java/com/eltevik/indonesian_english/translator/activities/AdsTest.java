/*
 * Robolectric tests of when the main screen shows, reloads and replaces its ads. Each test sets
 * remote config overrides before starting the app through AppHost, then moves looper time forward
 * with AppHost.idleFor. Results are read from the analytics event names that AppHost.events takes
 * from the log, and from the visibility of the native and banner ad views.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;

import android.view.View;

import com.eltevik.indonesian_english.translator.R;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The app keeps its state in static AppConfig fields and in overrides, so each test resets
     * them or values from an earlier test would carry over.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void interstitialShowsAfterTheClickCountdown() throws Exception {
        // With an initial count of 2, the first two translations only count down and the third
        // shows the interstitial. The asserts check both sides of that boundary.
        AppHost.remoteConfig("ad_click_count_initial", "2");
        MainActivity main = AppHost.start();
        TranslateTest.translate(main, "Selamat pagi", true);
        TranslateTest.translate(main, "Selamat pagi", true);
        assertFalse(AppHost.events().contains("Ad_Shown_on_Click"));
        TranslateTest.translate(main, "Selamat pagi", true);
        assertEquals(1, Collections.frequency(AppHost.events(), "Ad_Shown_on_Click"));
    }

    @Test
    public void bottomNativeAdReloadsThenIsRemovedForTheSession() throws Exception {
        // Initial gap 1000 ms, short gap 2000 ms, one short reload, two at most. The reload count
        // goes 1 after 1000 ms and 2 after another 2000 ms; the ad is hidden 2000 ms later.
        AppHost.remoteConfig("native_gap_initial", "1000", "native_gap_short", "2000",
                "native_reload_count_short", "1", "native_reload_count_max", "2");
        MainActivity main = AppHost.start();
        AppHost.idleFor(1000);
        assertEquals(1, Collections.frequency(AppHost.events(), "Native_Ads_Bottom_Reloaded"));
        AppHost.idleFor(2000);
        assertEquals(2, Collections.frequency(AppHost.events(), "Native_Ads_Bottom_Reloaded"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_ad_unit).getVisibility());
        AppHost.idleFor(2000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.native_ad_unit).getVisibility());
        assertEquals("Bottom Ads removed for this Session", AppHost.snackbar(main));
        // A further minute after the removal brings one more reload, taking the count to 3.
        AppHost.idleFor(60000);
        assertEquals(3, Collections.frequency(AppHost.events(), "Native_Ads_Bottom_Reloaded"));
    }

    @Test
    public void bannerTakesOverWhenTheNativeAdFails() throws Exception {
        // Makes ad loads fail, so the native ad never fills and the banner path is taken.
        MobileAds.setLoadsFail(true);
        MainActivity main = AppHost.start();
        // after one retry
        AppHost.idleFor(2500);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.native_ad_unit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.google_banner_adview).getVisibility());
        assertTrue(AppHost.events().contains("Banner_Ad_shown_on_Native_Fail"));
    }
}
