/*
 * Tests the character rewards with the default limits of 1000 characters a day and 500 per video:
 * the rewards dialog and its video bonus, the daily wheel and its offer to double a small prize,
 * the rate dialog, and the in-app review fallback. Characters are spent through
 * TranslateTest.translate. MobileAds.setLoadsFail makes ad loads fail, to cover the case with no
 * video. Bonus totals are read from AppConfig.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltevik.indonesian_english.translator.R;
import com.google.android.gms.ads.MobileAds;

import core.common.shared.base.config.AppConfig;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Reads the text of a TextView inside a dialog; the id must belong to a TextView in that
     * dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsDialogShowsTheCharactersLeftAndAVideoAddsTheBonus() throws Exception {
        MainActivity main = AppHost.start();
        // "Selamat pagi" is 12 characters, so 1000 − 12 = 988 are left in the dialog below, with
        // no bonus yet.
        TranslateTest.translate(main, "Selamat pagi", true);
        main.showRewardsDialog();
        Dialog rewards = AppHost.dialog(R.id.watch_ad_btn);
        assertEquals("Characters left today: 988/1000\n\nBonus characters: 0\n\nWatch a short video to get 500 bonus characters.",
                text(rewards, R.id.tv_dialog_body));
        // Watching the video closes the dialog, adds the 500-character reward to bonusChars and
        // shows a snackbar formatted with 500.
        rewards.findViewById(R.id.watch_ad_btn).performClick();
        AppHost.idle();
        assertFalse(rewards.isShowing());
        assertEquals(500, AppConfig.bonusChars);
        assertEquals(main.getString(R.string.reward_message, 500), AppHost.snackbar(main));
    }

    @Test
    public void withoutVideosTheRewardsDialogSaysSo() throws Exception {
        MainActivity main = AppHost.start();
        // From here on ad loads fail, so the tap below finds no video.
        MobileAds.setLoadsFail(true);
        main.showRewardsDialog();
        Dialog rewards = AppHost.dialog(R.id.watch_ad_btn);
        rewards.findViewById(R.id.watch_ad_btn).performClick();
        AppHost.idle();
        assertEquals(main.getString(R.string.no_ads_msg), text(rewards, R.id.no_ads_textView));
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.no_ads_textView).getVisibility());
        // The no-ads text appears inside the still-open dialog, and the bonus stays at 0.
        assertEquals(0, AppConfig.bonusChars);
    }

    @Test
    public void theWheelOfANewDayAddsItsRewardAndOffersToDoubleASmallOne() throws Exception {
        MainActivity main = AppHost.start();
        // The daily wheel dialog is already showing after start; it is found by its reward-message
        // view.
        Dialog wheel = AppHost.dialog(R.id.tv_bonus_reward_msg);
        wheel.findViewById(R.id.rotate_btn).performClick();
        // 3000 ms covers the wheel's 2500 ms spin animation, so the reached-target callback has
        // already run.
        AppHost.idleFor(3000);
        assertEquals(View.GONE, wheel.findViewById(R.id.rotate_btn).getVisibility());
        // Group 1 is the optional "Jackpot! " prefix and group 2 is the number won.
        Matcher won = Pattern.compile("(Jackpot! )?You won (\\d+) bonus").matcher(text(wheel, R.id.tv_bonus_reward_msg));
        assertTrue(won.find());
        int reward = Integer.parseInt(won.group(2));
        // the jackpot is the largest of the day's rewards
        assertEquals(reward == 1000, won.group(1) != null);
        // The prize is added both to the spendable bonus and to the lifetime total of daily
        // rewards, each starting from 0.
        assertEquals(reward, AppConfig.bonusChars);
        assertEquals(reward, AppConfig.lifetimeDailyRewards);

        wheel.findViewById(R.id.daily_bonus_dialog_close_btn).performClick();
        // Returns null when no extra-reward dialog with that heading is shown.
        Dialog extra = AppHost.dialog(R.id.extra_dialog_heading, main.getString(R.string.extra_reward));
        // the four smallest rewards are offered a double
        assertEquals(Arrays.asList(50, 100, 150, 200).contains(reward), extra != null);
        if (extra != null) {
            extra.findViewById(R.id.extra_yes_btn).performClick();
            AppHost.idle();
            // Accepting the offer doubles the prize, so a won 150 gives a bonus of 300.
            assertEquals(2 * reward, AppConfig.bonusChars);
        }
    }

    @Test
    public void rateDialogSendsHighRatingsToTheStoreAndLowOnesToFeedbackMail() throws Exception {
        MainActivity main = AppHost.start();
        // Opens the rate dialog through the navigation drawer's rate item.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        Dialog rate = AppHost.dialog(R.id.rate_later_btn);
        ((RatingBar) rate.findViewById(R.id.rate_dialog_ratingBar)).setRating(4);
        // Setting the rating alone, with no button tap, is enough: 4 stars open the store page and
        // close the dialog.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        rate = AppHost.dialog(R.id.rate_later_btn);
        ((RatingBar) rate.findViewById(R.id.rate_dialog_ratingBar)).setRating(3);
        // Three stars start a mail intent with a feedback subject instead of the store.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mailto:support@translator.example?subject=Feedback"));

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        rate = AppHost.dialog(R.id.rate_later_btn);
        rate.findViewById(R.id.rate_later_btn).performClick();
        assertFalse(rate.isShowing());
        // Later closes the dialog and starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void afterEnoughTranslationsTheInAppReviewFallsBackToTheRateDialog() throws Exception {
        MainActivity main = AppHost.start();
        // After each translation the clock is advanced by the review's show delay. No rate dialog
        // may appear before the translation that reaches the threshold.
        for (int i = 0; i < AppConfig.inAppRateTranslationThreshold; i++) {
            TranslateTest.translate(main, "Terima kasih", true);
            AppHost.idleFor(AppConfig.inAppRateShowDelay);
            if (i < AppConfig.inAppRateTranslationThreshold - 1)
                assertNull(AppHost.dialog(R.id.rate_later_btn));
        }
        // no Play Store here: the review flow fails
        AppHost.waitFor(() -> AppHost.dialog(R.id.rate_later_btn) != null);
        // This event shows that the custom dialog came from the failed in-app review, not from the
        // menu.
        assertTrue(AppHost.events().contains("Showing_Custom_Rate_on_Play_InApp_Fail"));
    }
}
