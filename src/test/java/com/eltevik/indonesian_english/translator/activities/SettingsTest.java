/*
 * Changes each setting through the preference screen of a SettingsActivity while a MainActivity is
 * running, and checks that AppConfig, the settings screen and the main screen update at once. It
 * then pauses and stops MainActivity, resets AppHost, and starts a new MainActivity to show that
 * the values are kept. The choose helper drives one preference at a time: a list dialog or a
 * seek-bar dialog.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;

import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.settings.SettingsActivity;

import core.common.shared.base.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /** Taps the preference at that position and picks the item of its list, or moves its seek bar. */
    private static void choose(PreferenceScreen screen, int position, int value) {
        // Positions count the screen's preferences in list order; this test uses 1 for theme, 2
        // for text colour, 3 for pitch and 4 for speech rate.
        screen.onItemClick(null, null, position, 0);
        // The latest AlertDialog is the one the tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar_dialog);
        // A seek-bar dialog takes value as progress, and a list dialog takes it as the index of
        // the item to click.
        if (seekBar != null)
            seekBar.setProgress(value);
        else
            shadowOf(dialog).clickOnItem(value);
        // Lets the change listeners run before the caller asserts.
        AppHost.idle();
    }

    @Test
    public void settingsChangeTheSettingsScreenAndTheMainScreenAtOnceAndAreKept() throws Exception {
        MainActivity main = AppHost.start();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        int teal = settings.getColor(R.color.teal);

        ((ListPreference) fragment.findPreference("PREF_FONTSIZE_LIST")).setValue("26");
        // The font size is set straight on the list preference. Its value is in sp, so the
        // expected size in pixels is 26 × scaledDensity, compared within 0.01.
        assertEquals(26 * main.getResources().getDisplayMetrics().scaledDensity, main.inputText.getTextSize(), 0.01);
        // Item 6 of the theme list is teal: it colours the main header, and the settings window's
        // status bar takes the dark teal variant.
        choose(screen, 1, 6);
        assertEquals("teal", AppConfig.themeColor);
        assertEquals(teal, ((ColorDrawable) main.findViewById(R.id.header_layout).getBackground()).getColor());
        assertEquals(settings.getColor(R.color.tealDark), settings.getWindow().getStatusBarColor());
        choose(screen, 2, 1);
        assertEquals("black", AppConfig.textColor);
        assertEquals(Color.BLACK, main.outputText.getCurrentTextColor());
        choose(screen, 3, 4);
        // Seek-bar preferences show their chosen value as their summary.
        assertEquals("4", fragment.findPreference("PREF_PITCH_RATE").getSummary().toString());
        assertEquals(4, AppConfig.ttsPitch);
        choose(screen, 4, 3);
        assertEquals("3", fragment.findPreference("PREF_SPEECH_RATE").getSummary().toString());
        assertEquals(3, AppConfig.ttsSpeechRate);

        // The home (up) button is handled and finishes the settings screen.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(settings.isFinishing());
        // The old MainActivity is paused and stopped before the reset, and a new one is started in
        // its place.
        AppHost.controller.pause().stop();
        AppHost.reset();
        main = AppHost.start();
        // The new screen shows the same font size, colours and pitch, so the settings outlast the
        // reset and the restart.
        assertEquals(26 * main.getResources().getDisplayMetrics().scaledDensity, main.inputText.getTextSize(), 0.01);
        assertEquals(teal, ((ColorDrawable) main.findViewById(R.id.header_layout).getBackground()).getColor());
        assertEquals(Color.BLACK, main.outputText.getCurrentTextColor());
        assertEquals(4, AppConfig.ttsPitch);
    }
}
