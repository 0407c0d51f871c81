/*
 * Holds the app's settings and running state as mutable static fields that every part of the
 * process reads and writes, with these defaults until something assigns them. Nothing here
 * synchronises access. The language arrays are parallel: one index gives both a display name and a
 * code. fromLangIndex and toLangIndex select the source and target pair by that index.
 */
package core.common.shared.base.config;

import core.common.shared.base.model.CharacterCounter;
import core.common.shared.base.model.InAppMessage;

/**
 * App-wide settings and state. MainActivity saves and loads the user's part in the shared
 * preferences; the remote config overrides the limits and ad timings. Times are in milliseconds,
 * remoteCacheExpire in seconds.
 */
public class AppConfig {

    // The welcome screen stays up for both delays; the remote config is fetched before it closes
    public static final long SPLASH_SCREEN_DELAY = 1500;
    public static final long WELCOME_ACTIVITY_DELAY = 1000;
    public static int remoteFetchTime = 1000;
    public static int remoteCacheExpire = 3600;

    /**
     * Parallel to languageCodes, with 43 entries each. Inserting or reordering a name without the
     * matching code shifts every later pair.
     */
    public static final String[] languageNames = {"Afrikaans", "Albanian", "Amharic", "Arabic", "Armenian",
            "Azerbaijani", "Basque", "Belarusian", "Bengali", "Bosnian", "Bulgarian", "Catalan", "Cebuano",
            "Chichewa", "Chinese (Simplified)", "Chinese (Traditional)", "Corsican", "Croatian", "Czech",
            "Danish", "Dutch", "English", "Esperanto", "Estonian", "Filipino", "Finnish", "French", "Frisian",
            "Galician", "Georgian", "German", "Greek", "Gujarati", "Haitian Creole", "Hausa", "Hawaiian",
            "Hebrew", "Hindi", "Hmong", "Hungarian", "Icelandic", "Igbo", "Indonesian"};
    public static final String[] languageCodes = {"af", "sq", "am", "ar", "hy", "az", "eu", "be", "bn", "bs",
            "bg", "ca", "ceb", "ny", "zh", "zh-TW", "co", "hr", "cs", "da", "nl", "en", "eo", "et", "tl", "fi",
            "fr", "fy", "gl", "ka", "de", "el", "gu", "ht", "ha", "haw", "he", "hi", "hmn", "hu", "is", "ig", "id"};
    /**
     * Index 42 is the last entry, Indonesian with code id, and 21 is English with code en.
     * Together they give the Indonesian-to-English default.
     */
    public static int fromLangIndex = 42;
    public static int toLangIndex = 21;
    /**
     * Evaluated once when the class loads, from the default toLangIndex. Assigning toLangIndex
     * later does not change it, so code that changes the target must set this too.
     */
    public static String targetLanguageName = languageNames[toLangIndex];

    public static String translationEngine = "lingvanex";
    public static String themeColor = "indigo";
    public static String textColor = "white";
    public static int fontSize = 18;
    public static int ttsPitch = 2;
    public static int ttsSpeechRate = 2;

    public static int dailyCharLimit = 1000;
    public static int rewardChars = 500;
    public static int bonusChars = 0;
    /**
     * Null until assigned. It pairs a used-character count with a day, so a count from another day
     * can be told apart from today's.
     */
    public static CharacterCounter characterCounter;
    public static int lastUseDay = 0;
    public static long lifetimeCharsTranslated = 0;
    public static long lifetimeDailyRewards = 0;
    public static long lifetimeBonusChars = 0;

    public static boolean isEntrySession = true;
    public static int showAdOnLoad = 0;
    public static int appEntryTime = 3000;
    public static int adsDisabledDelay = 0;
    public static int quitButtonLoadTime = 1500;
    public static int nativeGapInitial = 30000;
    public static int nativeGapShort = 60000;
    public static int nativeReloadCountShort = 3;
    public static int nativeReloadCountMax = 6;
    /**
     * 300000 ms is five minutes.
     */
    public static int dialogAdExpiry = 300000;

    public static boolean usePlayInAppReview = true;
    public static int inAppRateUsageThreshold = 300000;
    public static int inAppRateTranslationThreshold = 5;
    public static int inAppRateShowDelay = 2000;

    public static InAppMessage inAppMessage;
}
