/*
 * Robolectric tests of the main screen. Each starts through AppHost, so the launcher, the welcome
 * screen and its result run in the order Android uses. The tests press views by id, then check
 * texts, started intents and shown dialogs through Robolectric shadows. TranslateTest.translate
 * sends text through the translation path. AppHost.reset restores AppConfig's static fields but
 * leaves the shared preferences alone. Calling it in the middle of a test therefore acts like a
 * new process that keeps only what was saved.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.settings.SettingsActivity;

import core.common.shared.base.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the activity's current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeScreenIgnoresBackAndClosesItselfAfterItsDelays() throws Exception {
        // Real time, not looper time. Each waitFor step advances the looper 20 ms and sleeps 20
        // ms, so real elapsed time is at least the 1500 + 1000 ms the two delays need.
        long start = System.currentTimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back must not close the welcome screen early.
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        AppHost.waitFor(welcome::isFinishing);
        assertTrue(System.currentTimeMillis() - start >= AppConfig.SPLASH_SCREEN_DELAY + AppConfig.WELCOME_ACTIVITY_DELAY);
    }

    @Test
    public void startShowsTheMainScreenThenTheDailyRewardAndTheAds() throws Exception {
        MainActivity main = AppHost.start();
        // With no saved languages, the AppConfig defaults apply: index 42 as source and 21 as
        // target.
        assertEquals("Indonesian", text(main, R.id.from_lang_textView));
        assertEquals("English", text(main, R.id.to_lang_textView));
        // The first start on a day shows the daily reward dialog.
        assertTrue(AppHost.dialog(R.id.tv_bonus_reward_msg).isShowing());
        // One child means a native ad view was put into the container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.native_ad_unit)).getChildCount());
        assertTrue(AppHost.events().contains("Entry_Ad_Opened"));
    }

    @Test
    public void preferencesAreSavedOnStopAndRestoredAtTheNextStart() throws Exception {
        MainActivity main = AppHost.start();
        // Swap makes English the source, which the restart below should keep.
        main.findViewById(R.id.swap_button).performClick();
        TranslateTest.translate(main, "I eat rice", true);
        // Pause and stop are where the preferences get saved; the restart below depends on them.
        AppHost.controller.pause().stop();
        // Dialogs shown so far. The same number after the restart proves no new reward dialog
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();

        AppHost.reset();
        main = AppHost.start();
        assertEquals("English", text(main, R.id.from_lang_textView));
        assertEquals(10, AppConfig.characterCounter.getUsedChars());
        // the same day: no daily reward again
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void drawerOpensFromTheMenuButtonAndRunsItsItems() throws Exception {
        MainActivity main = AppHost.start();
        main.findViewById(R.id.nav_menu_btn).performClick();
        // Drawing frames every 16 ms lets the drawer's slide animation run through to the open
        // state.
        AppHost.frames(main, 500);
        assertTrue(main.drawerLayout.isDrawerOpen(main.navigationView));
        Menu menu = main.navigationView.getMenu();

        menu.performIdentifierAction(R.id.nav_settings, 0);
        // Settings starts its own activity and also closes the drawer.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHost.frames(main, 500);
        assertFalse(main.drawerLayout.isDrawerOpen(main.navigationView));

        menu.performIdentifierAction(R.id.nav_rewards, 0);
        // The rewards and rate items each open their own dialog, found by a view id only that
        // dialog holds.
        assertTrue(AppHost.dialog(R.id.watch_ad_btn).isShowing());
        menu.performIdentifierAction(R.id.nav_rate_app, 0);
        assertTrue(AppHost.dialog(R.id.rate_later_btn).isShowing());

        menu.performIdentifierAction(R.id.nav_share_app, 0);
        // Share goes through a chooser, so the text sits in the wrapped intent under EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with this app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        menu.performIdentifierAction(R.id.nav_contact_us, 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:support@translator.example"));
    }

    @Test
    public void backClosesTheDrawerElseOpensTheExitDialogThatCancelsOrQuits() throws Exception {
        MainActivity main = AppHost.start();
        main.findViewById(R.id.nav_menu_btn).performClick();
        AppHost.frames(main, 500);
        // The first back only closes the open drawer, so no exit dialog is shown yet.
        main.onBackPressed();
        AppHost.frames(main, 500);
        assertFalse(main.drawerLayout.isDrawerOpen(main.navigationView));
        assertNull(AppHost.dialog(R.id.exit_quit_btn));

        main.onBackPressed();
        AppHost.idle();
        Dialog exit = AppHost.dialog(R.id.exit_quit_btn);
        // its native ad replaces the heading
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.native_dialog_ad_container)).getChildCount());
        assertEquals(View.GONE, exit.findViewById(R.id.exit_dialog_heading).getVisibility());
        // Cancel dismisses the dialog and keeps the activity running.
        exit.findViewById(R.id.exit_cancel_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Each back press shows a new exit dialog. AppHost.dialog returns the newest one, whose
        // quit button finishes the activity.
        AppHost.dialog(R.id.exit_quit_btn).findViewById(R.id.exit_quit_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogRatingOpensTheStoreOrTheFeedbackMail() throws Exception {
        MainActivity main = AppHost.start();
        main.onBackPressed();
        ((RatingBar) AppHost.dialog(R.id.exit_quit_btn).findViewById(R.id.exit_dialog_ratingBar)).setRating(5);
        // A rating of 5 opens this package's store page and also finishes the activity.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        main.onBackPressed();
        ((RatingBar) AppHost.dialog(R.id.exit_quit_btn).findViewById(R.id.exit_dialog_ratingBar)).setRating(2);
        // A rating of 2 leads to a mail intent instead of the store.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mailto:"));
    }

    @Test
    public void pasteTranslatesThenCopyShareAndClear() throws Exception {
        MainActivity main = AppHost.start();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        // With an empty clipboard, paste shows the error snackbar and fills nothing.
        main.findViewById(R.id.clipboard_button).performClick();
        assertEquals(main.getString(R.string.clipboard_paste_error), AppHost.snackbar(main));

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Terima kasih"));
        main.findViewById(R.id.clipboard_button).performClick();
        assertEquals("Terima kasih", main.inputText.getText().toString());
        // The translation answer arrives asynchronously over HTTP, so the test waits for output
        // before comparing it.
        AppHost.waitFor(() -> main.outputText.length() > 0);
        assertEquals("Thank you", main.outputText.getText().toString());

        main.findViewById(R.id.copytext_button).performClick();
        assertEquals("Thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Thank you", share.getStringExtra(Intent.EXTRA_TEXT));

        // The two clear buttons work separately: clearing the output leaves the input for the
        // second button.
        main.findViewById(R.id.clear_textView_button).performClick();
        assertEquals("", main.outputText.getText().toString());
        main.findViewById(R.id.clear_edittext_button).performClick();
        assertEquals("", main.inputText.getText().toString());
    }

    @Test
    public void speaksTheSourceAndTheTarget() throws Exception {
        MainActivity main = AppHost.start();
        TranslateTest.translate(main, "Selamat malam", true);
        main.findViewById(R.id.textToSpeech_from_button).performClick();
        // The shadow records the last text spoken and the language set on the engine.
        ShadowTextToSpeech tts = shadowOf(main.textToSpeech);
        assertEquals("Selamat malam", tts.getLastSpokenText());
        // The language comes from AppConfig.languageCodes: id for the source here, en for the
        // target below.
        assertEquals("id", tts.getCurrentLanguage().getLanguage());
        main.findViewById(R.id.textToSpeech_to_button).performClick();
        assertEquals("Good night", tts.getLastSpokenText());
        assertEquals("en", tts.getCurrentLanguage().getLanguage());
    }

    @Test
    public void speechIsNotSupportedForALanguageWithoutAVoice() throws Exception {
        // Index 15 is Chinese (Traditional), code zh-TW. Saved under From_lang, it becomes the
        // source language at start, and speaking it must give the not-supported snackbar.
        AppHost.prefs().edit().putInt("From_lang", 15).commit();
        MainActivity main = AppHost.start();
        main.findViewById(R.id.textToSpeech_from_button).performClick();
        assertEquals(main.getString(R.string.tts_not_supported), AppHost.snackbar(main));
    }

    @Test
    public void voiceInputFillsTheInputOrSaysItIsNotSupported() throws Exception {
        MainActivity main = AppHost.start();
        main.findViewById(R.id.voice_input_button).performClick();
        // Voice input starts for a result, with the source code id as EXTRA_LANGUAGE.
        Intent voice = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        assertEquals("id", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("apa kabar")));
        // Returning a recognizer result with one phrase fills the input with that phrase.
        shadowOf(main).receiveResult(voice, Activity.RESULT_OK, result);
        assertEquals("apa kabar", main.inputText.getText().toString());

        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // second click takes the not-supported branch.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.voice_input_button).performClick();
        assertEquals(main.getString(R.string.speech_not_supported), AppHost.snackbar(main));
    }
}
