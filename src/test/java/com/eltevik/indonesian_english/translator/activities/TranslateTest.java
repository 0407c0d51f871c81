/*
 * Drives translations through MainActivity's input, its Translate button and its output, with
 * AppHost supplying remote config and preferences. It checks the translated text and the daily
 * character count in AppConfig.characterCounter, stored as used characters plus day of the year.
 * It also covers the daily limit, the bonus pool and failure snackbars. The static translate
 * helper is shared by the other activity tests.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.eltevik.indonesian_english.translator.R;

import core.common.shared.base.config.AppConfig;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /**
     * Day of the year, matched against the counter's stored day, and used to forge yesterday's
     * record in the last test.
     */
    private static final int TODAY = LocalDate.now().getDayOfYear();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /** Types the input and taps Translate; waits for the translation when one is expected. */
    static void translate(MainActivity main, String input, boolean answered) throws InterruptedException {
        // The output is cleared first, so the wait below only ends on the new answer and not on
        // the previous one.
        main.outputText.setText(null);
        main.inputText.setText(input);
        main.findViewById(R.id.translate_button).performClick();
        // When no answer is expected, the helper returns right after the click, and the caller
        // then checks a snackbar or a dialog.
        if (answered)
            AppHost.waitFor(() -> main.outputText.length() > 0);
    }

    @Test
    public void translatesIndonesianToEnglishAndCountsTheCharacters() throws Exception {
        MainActivity main = AppHost.start();
        translate(main, "Selamat pagi, ibu!", true);
        assertEquals("Good morning, mother!", main.outputText.getText().toString());
        // "Selamat pagi, ibu!" is 18 characters including the spaces and punctuation; adding
        // "Terima kasih" (12) gives 30.
        assertEquals(18, AppConfig.characterCounter.getUsedChars());
        assertEquals(TODAY, AppConfig.characterCounter.getDay());
        translate(main, "Terima kasih", true);
        assertEquals(30, AppConfig.characterCounter.getUsedChars());
    }

    @Test
    public void fallbackEngineNamedByTheRemoteConfigTranslatesBothWays() throws Exception {
        // The remote config picks the second engine from the start instead of the default one.
        AppHost.remoteConfig("translation_engine", "yandex");
        MainActivity main = AppHost.start();
        translate(main, "Saya makan nasi", true);
        assertEquals("I eat rice", main.outputText.getText().toString());
        main.findViewById(R.id.swap_button).performClick();
        translate(main, "I drink water", true);
        assertEquals("Saya minum air", main.outputText.getText().toString());
        assertEquals(28, AppConfig.characterCounter.getUsedChars());
    }

    @Test
    public void lingvanexErrorAnswerSwitchesToTheFallbackEngine() throws Exception {
        // Afrikaans to English: the first engine refuses the pair
        AppHost.prefs().edit().putInt("From_lang", 0).commit();
        MainActivity main = AppHost.start();
        // No answer is expected: the first engine refuses the pair, and the app switches its
        // engine to "fallback".
        translate(main, "Selamat pagi", false);
        AppHost.waitFor(() -> "fallback".equals(AppConfig.translationEngine));
        assertEquals(main.getString(R.string.translation_failed_msg), AppHost.snackbar(main));
        assertEquals("", main.outputText.getText().toString());
        // A failed translation counts no characters, so the counter is still null.
        assertNull(AppConfig.characterCounter);
        translate(main, "Selamat pagi", true);
        assertEquals("Good morning", main.outputText.getText().toString());
    }

    @Test
    public void swapThenTranslateEnglishToIndonesian() throws Exception {
        MainActivity main = AppHost.start();
        main.inputText.setText("apa");
        main.outputText.setText("what");
        main.findViewById(R.id.swap_button).performClick();
        // Swapping exchanges the language labels and empties both text fields.
        assertEquals("English", ((TextView) main.findViewById(R.id.from_lang_textView)).getText().toString());
        assertEquals("Indonesian", ((TextView) main.findViewById(R.id.to_lang_textView)).getText().toString());
        assertEquals("", main.inputText.getText().toString());
        assertEquals("", main.outputText.getText().toString());
        translate(main, "Good morning, father", true);
        assertEquals("Baik pagi, ayah", main.outputText.getText().toString());
    }

    @Test
    public void emptyInputWarns() throws Exception {
        MainActivity main = AppHost.start();
        translate(main, "", false);
        assertEquals(main.getString(R.string.empty_edittext_warning), AppHost.snackbar(main));
    }

    @Test
    public void inputOverTheCharactersLeftOffersAVideoOrWarns() throws Exception {
        AppHost.remoteConfig("characters_limit_per_day", "10", "reward_characters_amount", "4");
        MainActivity main = AppHost.start();
        // 5 over the limit, within 2.5 rewards: the limit-exceeded dialog offers a video
        translate(main, "Saya makan nasi", false);
        Dialog dialog = AppHost.dialog(R.id.extra_dialog_heading, main.getString(R.string.limit_exceeded_heading));
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.characters_limit_warning_new, 15, 10),
                ((TextView) dialog.findViewById(R.id.tv_dialog_body)).getText().toString());
        // 20 over: a warning only
        translate(main, "Saya makan nasi dan minum air", false);
        assertEquals(main.getString(R.string.characters_limit_warning, 29, 10), AppHost.snackbar(main));
        // Neither input was translated, so nothing was counted.
        assertNull(AppConfig.characterCounter);
    }

    @Test
    public void anExhaustedLimitOpensTheLimitDialog() throws Exception {
        AppHost.remoteConfig("characters_limit_per_day", "10");
        MainActivity main = AppHost.start();
        // "Saya makan" is exactly 10 characters and uses the whole limit, so "nasi" finds none
        // left; the exhausted dialog opens and the input is cleared.
        translate(main, "Saya makan", true);
        translate(main, "nasi", false);
        assertTrue(AppHost.dialog(R.id.extra_dialog_heading, main.getString(R.string.limit_exhausted_heading)).isShowing());
        assertEquals("", main.inputText.getText().toString());
    }

    @Test
    public void noConnectionWarns() throws Exception {
        MainActivity main = AppHost.start();
        // Nothing listens on port 1 of the loopback address, so the request fails to connect. The
        // property is set after start, so the test relies on it being read when the request is
        // made.
        System.setProperty("translator.api.url", "http://127.0.0.1:1/");
        translate(main, "Selamat pagi", false);
        AppHost.waitFor(() -> main.getString(R.string.check_internet).equals(AppHost.snackbar(main)));
        assertNull(AppConfig.characterCounter);
    }

    @Test
    public void charactersBeyondTheDailyLimitComeOffTheBonus() throws Exception {
        AppHost.remoteConfig("characters_limit_per_day", "10");
        // The bonus pool is stored as a long under this preference key.
        AppHost.prefs().edit().putLong("bonus_characters_label", 8).commit();
        MainActivity main = AppHost.start();
        // The first 10 characters fill the day's limit, so the 4 of "nasi" come off the bonus: 8 −
        // 4 = 4, and the daily count stays at 10.
        translate(main, "Saya makan", true);
        translate(main, "nasi", true);
        assertEquals(10, AppConfig.characterCounter.getUsedChars());
        assertEquals(4, AppConfig.bonusChars);
    }

    @Test
    public void aNewDayStartsTheDailyCountAfresh() throws Exception {
        AppHost.remoteConfig("characters_limit_per_day", "10");
        // The daily counter is stored as JSON with usedChars and day; here it is dated the day
        // before.
        AppHost.prefs().edit().putLong("bonus_characters_label", 8)
                .putString("characters_translate_limit_label", "{\"usedChars\":10,\"day\":" + (TODAY - 1) + "}").commit();
        MainActivity main = AppHost.start();
        // yesterday's characters no longer count; today's 14 take the 10 of the day and 4 of the bonus
        translate(main, "Saya makan air", true);
        // The 14 characters of "Saya makan air" fill the fresh daily count of 10 and take 4 from
        // the bonus of 8, and the counter is re-dated to today.
        assertEquals(10, AppConfig.characterCounter.getUsedChars());
        assertEquals(TODAY, AppConfig.characterCounter.getDay());
        assertEquals(4, AppConfig.bonusChars);
    }
}
