/*
 * Robolectric tests that seed remote-config keys through AppHost.remoteConfig, start MainActivity
 * with AppHost.start, and then check the resulting AppConfig fields, ad layout and visibility,
 * dialogs, started intents and logged events. Each test sets its keys before calling start.
 * Dialogs are found by a view they contain, or by a view together with its text. Analytics events
 * are read back from AppHost.events().
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.eltevik.indonesian_english.translator.R;

import core.common.shared.base.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any remoteConfig call that test makes.
        AppHost.reset();
    }

    @Test
    public void limitsRewardAndEngineComeFromTheRemoteConfig() throws Exception {
        // Keys and values alternate in one argument list, and numbers are passed as strings: "20"
        // is read back as the int 20 in dailyCharLimit.
        AppHost.remoteConfig("characters_limit_per_day", "20", "reward_characters_amount", "7", "translation_engine", "other");
        MainActivity main = AppHost.start();
        assertEquals(20, AppConfig.dailyCharLimit);
        assertEquals("other", AppConfig.translationEngine);
        // Nothing has been translated yet, so all 20 of the 20 characters are left, and the bonus
        // offered is the 7 from reward_characters_amount rather than the default.
        main.showRewardsDialog();
        // The watch-ad button identifies the rewards dialog; the body text is then read from
        // inside that dialog.
        TextView body = AppHost.dialog(R.id.watch_ad_btn).findViewById(R.id.tv_dialog_body);
        assertTrue(body.getText().toString().startsWith("Characters left today: 20/20"));
        assertTrue(body.getText().toString().endsWith("get 7 bonus characters."));
    }

    @Test
    public void nativeAdMovesToTheTop() throws Exception {
        AppHost.remoteConfig("main_native_at_top", "true");
        MainActivity main = AppHost.start();
        // With main_native_at_top set, the ad is constrained between the zero-percent and
        // fifteen-percent guidelines, the band at the top of the screen.
        ConstraintLayout.LayoutParams ad = (ConstraintLayout.LayoutParams) main.findViewById(R.id.native_ad_unit).getLayoutParams();
        assertEquals(R.id.guideline_vertical_zero_percent, ad.topToBottom);
        assertEquals(R.id.guideline_vertical_fifteen_percent, ad.bottomToTop);
        // The ad container holds a single child after start.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.native_ad_unit)).getChildCount());
    }

    @Test
    public void bannerShowsInsteadOfTheNativeAd() throws Exception {
        AppHost.remoteConfig("show_banner_instead_of_native", "true");
        MainActivity main = AppHost.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.google_banner_adview).getVisibility());
        // The native unit is INVISIBLE here, not GONE as when bottom ads are disabled, so its
        // space in the layout stays taken.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.native_ad_unit).getVisibility());
    }

    @Test
    public void adsSwitchesTurnOffTheBottomAndExitDialogAds() throws Exception {
        AppHost.remoteConfig("bottom_ads_disabled", "true", "exit_dialog_ads_disabled", "true");
        MainActivity main = AppHost.start();
        assertEquals(View.GONE, main.findViewById(R.id.native_ad_unit).getVisibility());
        // Back opens the exit dialog; idle lets the queued work run before the dialog is looked
        // up.
        main.onBackPressed();
        AppHost.idle();
        ViewGroup container = AppHost.dialog(R.id.exit_quit_btn).findViewById(R.id.native_dialog_ad_container);
        // With exit_dialog_ads_disabled, no ad view is added to the dialog's ad container.
        assertEquals(0, container.getChildCount());
        // Only the bottom and exit-dialog ads were switched off, so the entry ad is still logged
        // as opened; compare allAdsOff, where it is not.
        assertTrue(AppHost.events().contains("Entry_Ad_Opened"));
    }

    @Test
    public void allAdsOff() throws Exception {
        AppHost.remoteConfig("all_ads_disabled", "true");
        MainActivity main = AppHost.start();
        assertEquals(View.GONE, main.findViewById(R.id.native_ad_unit).getVisibility());
        assertFalse(AppHost.events().contains("Entry_Ad_Opened"));
        // Two translations in a row still log no Ad_Shown_on_Click event when all ads are off.
        TranslateTest.translate(main, "Selamat pagi", true);
        TranslateTest.translate(main, "Selamat pagi", true);
        assertFalse(AppHost.events().contains("Ad_Shown_on_Click"));
    }

    @Test
    public void mustUpdateDialogOpensTheStoreOrExits() throws Exception {
        AppHost.remoteConfig("update_status", "must");
        MainActivity main = AppHost.start();
        // No update_message is set, so the dialog shows its built-in must-update text.
        AlertDialog update = (AlertDialog) AppHost.dialog(android.R.id.message, "You must update the app to continue using it!");
        assertEquals("Exit", update.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // The must-update dialog is still showing after the store opens, so the user cannot get
        // past it.
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Exit is the only way out of the dialog, and it finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateDialogCanBePutOff() throws Exception {
        // update_message replaces the built-in text of the update dialog.
        AppHost.remoteConfig("update_status", "optional", "update_message", "Version 3 translates faster");
        MainActivity main = AppHost.start();
        AlertDialog update = (AlertDialog) AppHost.dialog(android.R.id.message, "Version 3 translates faster");
        // For an optional update the neutral button only dismisses the dialog and leaves
        // MainActivity running.
        update.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(update.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void inAppMessageShowsItsTextPictureAndLink() throws Exception {
        // The picture URL is built from the same translator.api.url system property that the
        // translation requests use, so the image is fetched from that server.
        AppHost.remoteConfig("inapp_msg_enabled", "true", "inapp_message", "New words every week", "inapp_msg_btn", "See",
                "inapp_msg_link", "https://example.com/news",
                "inapp_msg_img_url", System.getProperty("translator.api.url") + "message.png");
        MainActivity main = AppHost.start();
        // The dialog is polled for here, not looked up at once, because the message with a picture
        // is not shown straight after start; contrast the last test.
        AppHost.waitFor(() -> AppHost.dialog(android.R.id.message, "New words every week") != null);
        AlertDialog message = (AlertDialog) AppHost.dialog(android.R.id.message, "New words every week");
        // The picture is the first child of the dialog's custom-view container.
        ImageView picture = (ImageView) ((ViewGroup) message.findViewById(R.id.custom)).getChildAt(0);
        assertNotNull(picture.getDrawable());
        // The positive button, labelled by inapp_msg_btn, opens inapp_msg_link with an ACTION_VIEW
        // intent.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
    }

    @Test
    public void inAppMessageWithoutPictureOrButtonShowsAtOnceWithOkay() throws Exception {
        // Only the enable flag is set, so the message uses its built-in text and an Okay button,
        // and it is showing as soon as start returns.
        AppHost.remoteConfig("inapp_msg_enabled", "true");
        AppHost.start();
        AlertDialog message = (AlertDialog) AppHost.dialog(android.R.id.message,
                "Welcome to Translator App!\n Keep the app up to date for latest features and bug fixes!");
        assertEquals("Okay", message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
