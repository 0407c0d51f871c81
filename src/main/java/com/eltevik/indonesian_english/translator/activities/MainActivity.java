/*
 * Runs the translator's main screen. It restores saved settings, starts Firebase and the ad SDKs,
 * and opens a welcome screen; 250 ms later it inflates the layout, binds the views and applies the
 * theme. Before text is sent through Retrofit, a translation is checked against a per-day
 * character budget: the remote daily limit plus bonus characters, keyed by day of year. Characters
 * are recorded only when the translation succeeds. Rewarded ads, a daily spin wheel and
 * notification actions add bonus characters. Native, banner, interstitial and exit-dialog ads
 * share retry counters, main-thread handlers and remotely configured limits, and settings are
 * written to shared preferences on stop and destroy.
 */
package com.eltevik.indonesian_english.translator.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;

import core.common.shared.base.config.AppConfig;
import core.common.shared.base.model.CharacterCounter;
import core.common.shared.base.model.InAppMessage;
import core.common.shared.base.update.UpdateHelper;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.WheelItem;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.api.RestAPIClient;
import com.eltevik.indonesian_english.translator.settings.SettingsActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the single click listener for the toolbar buttons that initViews registers. onClick
 * dispatches on the view id, so a new button needs both a setOnClickListener(this) call and a case
 * there.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Created in initialSetup during onCreate, which runs before the first onResume that calls
     * resumeUpdate on it. onDestroy unregisters it.
     */
    UpdateHelper updateHelper;
    /** User interface */
    Button viewVideoButton, watchAdButton, extraYesButton;
    /**
     * Bound in initViews, which runs 250 ms after onCreate through a posted runnable. Until then
     * every view field here is null, and code that touches them unguarded must not run earlier.
     */
    FloatingActionButton translateButton, clipboardButton, clearInputButton, voiceInputButton, speakSourceButton, copyTextButton, clearOutputButton, shareButton, speakTargetButton;
    /**
     * translationProgress is made visible by startTranslateTimer and hidden by
     * hideTranslationProgress. adLoadingProgress is rebound whenever a reward or rewards dialog is
     * built, so it always points at the spinner of the most recently created dialog.
     */
    ProgressBar translationProgress, imageExtractProgress, adLoadingProgress;
    /**
     * noAdsText is rebound per dialog, like adLoadingProgress. The rewarded-ad failure callbacks
     * only swap in the no-ads message when it is not null and the dialog is still showing.
     */
    TextView noAdsText, outputText, viewVideoMessage, toLangText, fromLangText;
    EditText inputText;
    ImageView navMenuButton, swapButton;
    ConstraintLayout constraintLayout;
    LinearLayout headerLayout, navHeaderLayout;
    CardView bottomCard;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Static handle set in initialSetup. showInAppDialog uses it as the dialog context and to post
     * back to the UI thread from image-loading callbacks.
     */
    @SuppressLint("StaticFieldLeak") public static MainActivity instance;
    /** Objects */
    JSONArray dailyRewards;
    /**
     * Created in initViews with a fixed engine package. Its ready callback fills availableLocales
     * and applies pitch and rate. onDestroy stops and shuts it down.
     */
    TextToSpeech textToSpeech;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Created in initViews on the main looper. nativeReloadRunnable reposts itself through it, and
     * removeCallbacks on it is how hideBottomNativeAd, removeBottomAds, onNativeFail and onDestroy
     * end the reload chain.
     */
    Handler nativeReloadHandler;
    /**
     * Inflated once and then reused, so applyThemeColors and applyTextColor can restyle the shown
     * ad by calling populateBottomNativeAd again with the stored ad.
     */
    UnifiedNativeAdView bottomNativeAdView;
    /** Ads */
    private InterstitialAd interstitialAd;
    /**
     * Replaced by a fresh instance on every loadRewardedAdWithCallbacks call, together with both
     * callbacks below.
     */
    private RewardedAd rewardedAd;

    /**
     * showRewardedAd and loadRewardedAd do nothing while these callbacks are null, which holds
     * until loadRewardedAdWithCallbacks has run once.
     */
    private RewardedAdLoadCallback rewardedAdLoadCallback;
    private RewardedAdCallback rewardedAdCallback;
    /**
     * Set to null by onNativeFail and removeBottomAds. When the remote fetch fails,
     * fetchRemoteConfig requests a bottom ad only if this is null.
     */
    private AdLoader bottomAdLoader;
    private UnifiedNativeAd bottomNativeAd;
    private AdView bannerAdView;
    /**
     * Cached exit-dialog ad. showNativeDialog reuses it while present. clearDialogAdRunnable drops
     * it after AppConfig.dialogAdExpiry so that a later exit dialog loads a new one.
     */
    private UnifiedNativeAd dialogNativeAd;
    /** Flags */
    public boolean adFree = false;
    /**
     * Filled from the launch intent by readIntentMessage and shown as a dialog by
     * applyUpdateSettings when the welcome screen returns.
     */
    public String notificationMessage = null;
    /**
     * Set from remote config. When true, applyRemoteConfig calls disableAds, and the 101 result,
     * the reload runnable and ad requests are skipped.
     */
    public boolean allAdsDisabled = false;
    /**
     * Replaced by the remote "update_type" string. applyUpdateSettings starts a flexible or
     * immediate update check for the two matching values and skips the check for any other value.
     */
    public String updateType = "flexible";
    /**
     * Filled once by loadTtsLocales. speakSource and speakTarget pick the first entry whose
     * language equals the selected language code.
     */
    ArrayList<Locale> availableLocales = new ArrayList<>();
    /**
     * Assigned in fetchRemoteConfig, which runs on a timer after onCreate, so it is null before
     * that first fetch.
     */
    FirebaseRemoteConfig remoteConfig;
    /**
     * Whichever reward or rewards dialog was created last. The rewarded-ad callbacks dismiss it
     * when an ad opens, or replace its buttons with the no-ads text when loading or showing fails.
     */
    AlertDialog rewardDialog = null;
    /**
     * All three handlers use the main looper, so their runnables can touch views and ads even when
     * they are posted from SDK callbacks.
     */
    Handler nativeRetryHandler = new Handler(Looper.getMainLooper());
    Handler bannerRetryHandler = new Handler(Looper.getMainLooper());
    Handler dialogAdHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry budgets: 1 for the bottom native ad (reset on every scheduled reload), 2 for the
     * banner and the rewarded ad, and 1 for the exit-dialog ad. clicksUntilInterstitial counts
     * translations down to the next interstitial. showRewardedOnLoad set to 1 means the rewarded
     * ad shows as soon as it loads. bottomAdsStopped set to 1 stops the 101 result from starting
     * the reload chain.
     */
    private int nativeRetriesLeft = 1, bannerRetriesLeft = 2, rewardedRetriesLeft = 2, dialogAdRetriesLeft = 1, interstitialShownCount = 0, clicksUntilInterstitial = 3, showRewardedOnLoad = 0, translationCount = 0, translateRetryFlag = 0, bottomAdsStopped = 0;

    /**
     * Decrements before reloading. Starting from 2, a failing banner is requested three times in
     * all (first load plus two retries) before onBannerFailed runs, because the listener retries
     * only while the count is above zero.
     */
    Runnable bannerRetryRunnable = () -> {
        bannerRetriesLeft--;
        loadBannerAd();
    };
    /**
     * Drops the cached exit-dialog ad so that the next showNativeDialog call requests a new one
     * instead of repopulating the old one.
     */
    Runnable clearDialogAdRunnable = () -> dialogNativeAd = null;
    /**
     * Decrements before requesting, so with a budget of 1 a failed bottom native load is retried
     * once, 2.5 s later. A second failure finds the budget at 0 and calls onNativeFail.
     */
    Runnable nativeRetryRunnable = () -> {
        nativeRetriesLeft--;
        requestBottomNativeAd();
    };
    /**
     * exitDialogShowing gates whether a newly loaded dialog ad is put into the exit dialog.
     * dialogAdsDisabled blocks all exit-dialog ad work. rewardEarned carries the reward from
     * onUserEarnedReward to onRewardedAdClosed.
     */
    private boolean exitDialogShowing = false, dialogAdsDisabled = false, rewardEarned = false;
    /**
     * The delay between bottom ad reloads starts at the initial gap and is overwritten from remote
     * config. nativeReloadCount counts the reloads made so far.
     */
    private int nativeReloadDelay = AppConfig.nativeGapInitial, nativeReloadCount = 0;
    /**
     * Refreshes the bottom native ad on a growing schedule. With reloadCountShort 3 and
     * reloadCountMax 6, runs with counts 0 to 2 use the initial gap, and runs with counts 3 to 5
     * use the short gap. The run that finds count 6 sets the marker delay, removes the bottom ads
     * and does not repost, so six requests are made in total.
     */
    Runnable nativeReloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Gives every reload its own single retry, because nativeRetryRunnable may have
                // spent the budget on the previous load.
                nativeRetriesLeft = 1;
                // Checked before the short-gap branch, so the run that reaches the maximum
                // switches straight to the removal marker instead of shortening the gap again.
                if (nativeReloadCount >= AppConfig.nativeReloadCountMax) {
                    nativeReloadCount = 0;
                    // 400000 marks that bottom ads are removed for this session
                    nativeReloadDelay = 400000;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Native_Ads_Bottom_Reload_Max", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Native Exception",e.toString());
                    }
                }
                else if (nativeReloadCount >= AppConfig.nativeReloadCountShort) {
                    // From this count on, every reload uses the shorter gap. The new delay is
                    // applied to the repost made below in the same run.
                    nativeReloadDelay = AppConfig.nativeGapShort;
                }
                // Reads the marker that the branch above may have just set, so the reload that
                // reaches the maximum removes the ads in the same run instead of scheduling
                // another one.
                if (nativeReloadDelay == 400000) {
                    removeBottomAds();
                    Snackbar.make(constraintLayout, "Bottom Ads removed for this Session", Snackbar.LENGTH_LONG).show();
                }
                else {
                    // When ads are off, nothing is requested and nothing is reposted, so the
                    // reload chain ends here and later starts only through the 101 result.
                    if (!adFree && !allAdsDisabled) {
                        requestBottomNativeAd();
                        nativeReloadCount++;
                        // The runnable reposts itself. A removeCallbacks call for it elsewhere
                        // cancels the pending post and so ends the chain.
                        nativeReloadHandler.postDelayed(nativeReloadRunnable, nativeReloadDelay);
                    }
                }
                // Logged on every run, including the run that removes the ads and the runs skipped
                // because ads are disabled.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Native_Ads_Bottom_Reloaded", bundle);
                }
                catch (Exception e) {
                    Log.e("Ad Native Exception",e.toString());
                }
            }
            catch (Exception e) {
                Log.e("Runnable Exception",e.toString());
            }
        }
    };

    /** Variables */
    private int pendingRewardAmount = -1, currentDayOfYear = -1;
    /** Booleans */
    private boolean nativeAtTop = false, firstClickAdPending = false;
    private long timerStart;

    private int adShowCountLimit = 5, adClickMaxLimit = 5;

    private int adClickNormalLimit = 3;
    private boolean entryAdDisabled = false;
    private int adClickCountInitial = 3, lastVersionCode = 0;

    private long sessionStartTime;
    private boolean rateDialogShown = false;

    static
    {
        System.loadLibrary("native-lib");
    }

    /**
     * Each key falls back to the current AppConfig value, except "last_use_code", which falls back
     * to 0, and "last_version_code", which falls back to 2. If any read throws, for example on
     * malformed counter JSON, the keys after it keep their defaults and the exception goes to
     * Crashlytics.
     */
    private void loadSavedPrefs()
    {
        try
        {
            SharedPreferences sharedPreferences = getSharedPreferences("shared_prefs", MODE_PRIVATE);
            AppConfig.fromLangIndex = sharedPreferences.getInt("From_lang", AppConfig.fromLangIndex);
            AppConfig.toLangIndex = sharedPreferences.getInt("To_lang", AppConfig.toLangIndex);
            // Derived from the index loaded on the line above, so it has to follow that read. A
            // stored index outside languageNames throws and stops the remaining reads.
            AppConfig.targetLanguageName = AppConfig.languageNames[AppConfig.toLangIndex];
            AppConfig.appEntryTime = sharedPreferences.getInt("app_entry_time", AppConfig.appEntryTime);
            AppConfig.remoteFetchTime = sharedPreferences.getInt("remote_fetch_time", AppConfig.remoteFetchTime);
            AppConfig.remoteCacheExpire = sharedPreferences.getInt("remote_cache_expire", AppConfig.remoteCacheExpire);
            AppConfig.themeColor = sharedPreferences.getString("theme_label", AppConfig.themeColor);
            AppConfig.textColor = sharedPreferences.getString("text_color_label", AppConfig.textColor);
            AppConfig.fontSize = sharedPreferences.getInt("font_size", AppConfig.fontSize);
            AppConfig.ttsPitch = sharedPreferences.getInt("tts_pitch", AppConfig.ttsPitch);
            AppConfig.ttsSpeechRate = sharedPreferences.getInt("tts_speech_rate", AppConfig.ttsSpeechRate);
            // lastUseDay defaults to 0, not to the current value. checkDailyReward compares it
            // with today's day of year to decide whether to show the spin wheel.
            AppConfig.lastUseDay = sharedPreferences.getInt("last_use_code",0);
            // The counter is stored as Gson JSON. With no saved value it becomes null, and
            // getDailyCharsLeft, getTotalCharsLeft and isLimitReached then report a full daily
            // allowance.
            String jsonCharCounter = sharedPreferences.getString("characters_translate_limit_label",null);
            if (jsonCharCounter != null) {
                AppConfig.characterCounter = new Gson().fromJson(jsonCharCounter,CharacterCounter.class);
            }
            else {
                AppConfig.characterCounter = null;
            }
            AppConfig.lifetimeBonusChars = sharedPreferences.getLong("lifetime_bonus_characters_label", AppConfig.lifetimeBonusChars);
            AppConfig.lifetimeDailyRewards = sharedPreferences.getLong("lifetime_daily_rewards_label", AppConfig.lifetimeDailyRewards);
            AppConfig.lifetimeCharsTranslated = sharedPreferences.getLong("lifetime_characters_translated_label", AppConfig.lifetimeCharsTranslated);
            // savePrefs stores the bonus as a long, and it is narrowed back to int here.
            AppConfig.bonusChars = (int) sharedPreferences.getLong("bonus_characters_label", AppConfig.bonusChars);
            // Defaults to 2 when never saved, and savePrefs always writes 2. fetchRemoteConfig
            // uses a zero fetch interval only when this value is below 2.
            lastVersionCode = sharedPreferences.getInt("last_version_code",2);
        }
        catch (Exception e)
        {
            Log.e("SharedPref Exception",e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Methods for initial setup
     */
    private void openWelcome()
    {
        // Request code 101 ties this to onActivityResult. When the welcome screen returns, the
        // daily reward check, update settings, bottom ad reload and entry interstitial all run
        // from there.
        startActivityForResult(new Intent(MainActivity.this, WelcomeActivity.class), 101);
    }

    /**
     * A successful review request launches the review flow and logs success. The failure listener
     * is attached inside the completion callback, so it fires right away on a failed flow. A
     * failed request falls back to the app's own rate dialog.
     */
    private void requestInAppReview()
    {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                reviewManager.launchReviewFlow(this, request.getResult()).addOnCompleteListener(flow -> {
                    if (flow.isSuccessful()) {
                        firebaseAnalytics.logEvent("Review_Flow_Success",null);
                    }
                    flow.addOnFailureListener(e -> firebaseAnalytics.logEvent("Review_Flow_Failure",null));
                });
            }
            else {
                // Play in-app review unavailable, fall back to the custom rate dialog
                firebaseAnalytics.logEvent("Showing_Custom_Rate_on_Play_InApp_Fail",null);
                showRateDialog(true);
            }
        });
    }

    private void cancelNotification()
    {
        // Clears the notification with id 99 posted by this app, if it is still shown. A missing
        // notification service is skipped.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(manager!=null)manager.cancel(99);
    }

    private void startTranslateTimer()
    {
        // Also overwrites the start time taken in onCreate, which the 101 result uses for its
        // entry-time log. A translation made before the welcome screen returns therefore changes
        // that figure.
        timerStart = System.currentTimeMillis();
        translationProgress.setVisibility(View.VISIBLE);
    }
    /**
     * Methods for User Interface Management
     */
    private void setScaleTypes()
    {
        // Keeps each floating button's icon inside its bounds at its natural aspect instead of
        // cropping it.
        clipboardButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        translateButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clearInputButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        voiceInputButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        speakSourceButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        copyTextButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clearOutputButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        speakTargetButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    /**
     * Methods for Ads Management
     */
    private void showRewardedAd()
    {
        // rewardedAd is assigned in the same method that sets the callback, so a non-null callback
        // means the ad object exists. The dialog spinner is hidden just before the ad takes over
        // the screen.
        if (rewardedAdCallback!=null)
        {
            if (adLoadingProgress!=null)
            {
                adLoadingProgress.setVisibility(View.GONE);
            }
            rewardedAd.show(this,rewardedAdCallback);
        }
    }

    /**
     * Builds a new loader and starts one request on every call. Video starts muted, and the media
     * aspect ratio option is 2. A loaded ad is kept in bottomNativeAd and rendered, and failures
     * go through the single-retry path.
     */
    private void buildBottomNativeAdLoader()
    {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).setMediaAspectRatio(2).build();

        bottomAdLoader = new AdLoader.Builder(this, "YOUR_NATIVE_BOTTOM_AD_UNIT_ID").forUnifiedNativeAd(unifiedNativeAd -> {
            // If this callback occurs after the activity is destroyed, destroy the ad and return
            if (isDestroyed())
            {
                bottomNativeAd = null;
                unifiedNativeAd.destroy();
                return;
            }
            // Stored before rendering, so that theme and text-color changes can repopulate the
            // view with the same ad.
            bottomNativeAd = unifiedNativeAd;
            try
            {
                Bundle bundle = new Bundle();
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("Native_Ads_Bottom_Loaded", bundle);
                populateBottomNativeAd(unifiedNativeAd);
            }
            catch (Exception e)
            {
                Log.e("Ad Native Exception",e.toString());
            }
        }).withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                // While the budget lasts, the load is retried after 2.5 s through
                // nativeRetryRunnable. Once it is spent, onNativeFail swaps the native slot for a
                // banner, and the failure is logged with its error code.
                if (nativeRetriesLeft > 0) {
                    nativeRetryHandler.postDelayed(nativeRetryRunnable, 2500L);
                }
                else {
                    onNativeFail();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        bundle.putInt("error_code", loadAdError.getCode());
                        bundle.putString("error", loadAdError.getMessage());
                        firebaseAnalytics.logEvent("Admob_Native_AdLoad_Bottom_Failed", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Native Exception",e.toString());
                    }
                }
            }

            @Override
            public void onAdClicked() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Admob_Native_Ads_Bottom_Clicked", bundle);
                }
                catch (Exception e) {
                    Log.e("Ad Native Exception",e.toString());
                }
                // The click is logged before the default handling runs.
                super.onAdClicked();
            }
        }).withNativeAdOptions(adOptions).build();
        bottomAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Methods for Analytics Management
     */
    private void initAnalytics()
    {
        // A failure here leaves firebaseAnalytics unset. Only the two user properties, device
        // model and display country, are inside this guard.
        try
        {
            // The device-model and country properties are set once here, so events logged
            // afterwards need not repeat them.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setUserProperty("user_device", Build.MODEL);
            firebaseAnalytics.setUserProperty("user_location", getResources().getConfiguration().locale.getDisplayCountry());
        }
        catch (Exception e)
        {
            Log.e("Analytics Exception",e.toString());
        }
    }

    /**
     * Method to adjust guidelines
     */
    private void adjustGuidelines() {
        // Each guideline is null-checked, so a layout without one of these ids skips it. Every
        // guideline except the three horizontal ones takes one of two percentages. For example,
        // forty_twofive is placed at 0.53 when the native ad sits at the top and at 0.46
        // otherwise. The horizontal five, forty and sixty guidelines get 0.05, 0.435 and 0.615 in
        // both cases.
        Guideline guideline = findViewById(R.id.guideline_vertical_forty_twofive_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.53f;
            }
            else {
                params.guidePercent = 0.46f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_point_five_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.095f;
            }
            else {
                params.guidePercent = 0.00f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_eight_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.175f;
            }
            else {
                params.guidePercent = 0.08f;
            }
            guideline.setLayoutParams(params);
        }
        if (nativeAtTop) {
            guideline = findViewById(R.id.guideline_vertical_fifteen_percent);
            if (guideline != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                params.guidePercent = 0.095f;
                guideline.setLayoutParams(params);
            }
            // Cloning copies every existing constraint first, so only the four connections below
            // change. Nothing takes effect until applyTo, which pins both the native holder and
            // the banner between the zero and fifteen guidelines.
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.connect(R.id.native_ad_unit, ConstraintSet.TOP, R.id.guideline_vertical_zero_percent, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.native_ad_unit, ConstraintSet.BOTTOM, R.id.guideline_vertical_fifteen_percent, ConstraintSet.TOP, 0);
            set.connect(R.id.google_banner_adview, ConstraintSet.TOP, R.id.guideline_vertical_zero_percent, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.google_banner_adview, ConstraintSet.BOTTOM, R.id.guideline_vertical_fifteen_percent, ConstraintSet.TOP, 0);
            set.applyTo(constraintLayout);
        }
        guideline = findViewById(R.id.guideline_vertical_forty_five_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.555f;
            }
            else {
                params.guidePercent = 0.485f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_fifty_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.585f;
            }
            else {
                params.guidePercent = 0.515f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_fifty_twofive_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.61f;
            }
            else {
                params.guidePercent = 0.54f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_eighty_seven_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 0.99f;
            }
            else {
                params.guidePercent = 0.9f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_vertical_eighty_eight_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            if (nativeAtTop) {
                params.guidePercent = 1.00f;
            }
            else {
                params.guidePercent = 0.905f;
            }
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_horizontal_five_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.05f;
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_horizontal_forty_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.435f;
            guideline.setLayoutParams(params);
        }
        guideline = findViewById(R.id.guideline_horizontal_sixty_percent);
        if (guideline != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.615f;
            guideline.setLayoutParams(params);
        }
    }

    private void moveNativeAdToTop() {
        // Unlike adjustGuidelines, there are no null checks here, so this needs the inflated
        // activity_main layout. It is called from applyRemoteConfig when the remote flag asks for
        // the native ad at the top.
        Guideline guideline = findViewById(R.id.guideline_vertical_point_five_percent);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.16f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eight_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.24f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_forty_twofive_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.575f;
        guideline.setLayoutParams(params);

        // Moves the native holder and the banner into the top band between the zero and fifteen
        // guidelines. A clone followed by applyTo keeps all other constraints unchanged.
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.connect(R.id.native_ad_unit, ConstraintSet.TOP, R.id.guideline_vertical_zero_percent, ConstraintSet.BOTTOM, 0);
        set.connect(R.id.native_ad_unit, ConstraintSet.BOTTOM, R.id.guideline_vertical_fifteen_percent, ConstraintSet.TOP, 0);

        set.connect(R.id.google_banner_adview, ConstraintSet.TOP, R.id.guideline_vertical_zero_percent, ConstraintSet.BOTTOM, 0);
        set.connect(R.id.google_banner_adview, ConstraintSet.BOTTOM, R.id.guideline_vertical_fifteen_percent, ConstraintSet.TOP, 0);

        set.applyTo(constraintLayout);
        guideline = findViewById(R.id.guideline_vertical_forty_five_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.600f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_fifty_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.625f;

        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_fifty_twofive_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.650f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eighty_seven_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.99f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eighty_eight_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 1.00f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_horizontal_five_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.05f;
        guideline.setLayoutParams(params);
    }

    /**
     * Method to handle update
     * **/
    private void showUpdateDialog(String message,boolean optional)
    {
        // An optional update shows "Not now" and can be cancelled. A mandatory one shows "Exit"
        // and cannot be cancelled, so the only ways out are updating or leaving the app.
        String negative_btn_label = optional? "Not now":"Exit";
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setPositiveButton("Update", null);
        builder.setNeutralButton(negative_btn_label, null);
        builder.setMessage(message);
        builder.setCancelable(optional);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The button listeners are attached after show(), because the dialog creates its buttons
        // only then, and getButton returns null before that. Setting them on the buttons directly
        // also stops the dialog from closing itself, so a mandatory dialog stays up after "Update"
        // is tapped.
        Button updateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(updateButton!=null)
        {
            updateButton.setOnClickListener(view -> {
                try
                {
                    if(optional)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Update_click_Opt_Update_Dialog", bundle); }
                    else {  Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Update_click_Must_Update_Dialog", bundle); }
                }
                catch (Exception e1)
                {
                    Log.e("Translation Exception", e1.toString());
                }
                String appPackageName = getPackageName();
                try {
                    // Tries the store app's market URI first. If no activity handles it, the
                    // ActivityNotFoundException falls back to the store's web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });
        }
        Button notNowButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (notNowButton != null) {
            notNowButton.setOnClickListener(view -> {
                // "Not now" only dismisses the optional dialog. In the mandatory case "Exit"
                // finishes the activity and removes its task.
                if(optional)
                {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Not_now_click_on_Opt_Dialog", bundle);
                    }
                    catch (Exception e)
                    {
                        Log.e("Translation Exception", e.toString());
                    }
                    dialog.dismiss();
                }
                else
                {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Exit_click_must_Update_Dialog", bundle);
                    }
                    catch (Exception e)
                    {
                        Log.e("Translation Exception", e.toString());
                    }
                    finishAndRemoveTask();
                }
            });
        }
    }

    /**
     * AppConfig.inAppMessage is set by applyRemoteConfig when the remote flag enables it. If
     * remote config has not been applied yet, nothing is shown.
     */
    private void showInAppMessage()
    {
        InAppMessage in_app_message = AppConfig.inAppMessage;
        if (in_app_message != null) {
            showInAppDialog(in_app_message.getMessage(),in_app_message.getButtonLabel(),in_app_message.getLink(),in_app_message.getImageUrl());
        }
    }

    /**
     * Runs in this order: the notification message dialog (if one was passed in the launch
     * intent), then the update check chosen by updateType, then the remotely configured in-app
     * message.
     */
    private void applyUpdateSettings()
    {
        if (notificationMessage != null) {
            showNotificationMessage(notificationMessage);
        }
        if(updateType.equals("flexible"))
        {
            updateHelper.checkForUpdate(UpdateHelper.UpdateType.TYPE_FLEXIBLE);
        }
        else if(updateType.equals("immediate"))
        {
            updateHelper.checkForUpdate(UpdateHelper.UpdateType.TYPE_IMMEDIATE);
        }
        showInAppMessage();
    }

    /**
     * Methods for Button & Textview Management
     */
    private void clearInput()
    {
        // Guarded because the input view is null until initViews runs.
        if(inputText!=null)
        {
            if(inputText.getText()!=null)
            {
                inputText.getText().clear();
            }
        }
    }

    private void clearTranslatedText()
    {
        if(outputText!=null)
        {
            outputText.setText(null);
        }
    }

    /**
     * Opens a mail app with a fixed address and an encoded subject. If no activity handles mailto,
     * the exception skips the analytics event and is only logged.
     */
    private void sendContactEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String uriText = "mailto:" + "support@translator.example" + "?subject=" + Uri.encode("Indonesian English Translator Free - Android");
            Uri uri = Uri.parse(uriText);
            intent.setData(uri);
            startActivity(intent);
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("ContactUs_clicked_on_Nav_Drawer", bundle);
        }
        catch (Exception e) {
            Log.e("email exception","exception");
        }
    }

    /**
     * Methods for ads Management
     */
    private void disableAds()
    {
        // Drops the interstitial, so later loadInterstitialAd and countdownInterstitial calls do
        // nothing. It also stops and hides the bottom ads and blocks exit-dialog ads.
        try
        {
            // Both timing settings are set to 250, and savePrefs persists appEntryTime.
            AppConfig.adsDisabledDelay = 250;
            AppConfig.appEntryTime = 250;
            interstitialAd = null;
            hideBottomNativeAd();
            disableDialogAds();
        }
        catch (Exception e) {
            Log.e("AdsDisable","ads disable error");
        }
    }

    /**
     * Stops the reload chain and the bottom ads for good in this session. It destroys the native
     * ad and the banner, hides the holder, and resets the guidelines to the layout without a top
     * ad.
     */
    private void hideBottomNativeAd()
    {
        if (nativeReloadHandler!= null)
        nativeReloadHandler.removeCallbacks(nativeReloadRunnable);
        // Marks the bottom ads as stopped, so the 101 result will not restart the reload chain.
        bottomAdsStopped = 1;
        if(bottomNativeAd!=null)
        {
            bottomNativeAd.destroy();
        }
        LinearLayout adHolder = findViewById(R.id.native_ad_unit);
        if (adHolder != null) {
            adHolder.setVisibility(View.GONE);
            adHolder.setEnabled(false);
        }

        if (bannerAdView!=null)
        {
            bannerAdView.destroy();
        }
        resetGuidelines();
    }

    /**
     * pos is the index of the won amount among the sorted distinct wheel values, so only the four
     * smallest distinct values (indexes 0 to 3) earn a double-reward offer. For example, with
     * values [50,100,150,200,500], a win of 500 has index 4 and gets no offer. An unspun wheel
     * passes -1, so nothing is shown.
     */
    private void showDoubleRewardDialog(int pos,int reward) {
        if (pos >= 0 && pos <= 3) {
            String title = getString(R.string.extra_reward);
            String message = getString(R.string.double_reward_msg);
            showRewardDialog("Double_Rewards", title, message, reward);
        }
    }

    private void applyRemoteConfig() {
        // All keys are read inside one try, so an exception, such as a malformed rewards array,
        // skips every setting after it, including the reload gaps, the update dialog and ad
        // placement. The exception is recorded to Crashlytics.
        try {
            AppConfig.translationEngine = remoteConfig.getString("translation_engine");
            boolean bottomAdsDisabled = remoteConfig.getBoolean("bottom_ads_disabled");
            boolean exitDialogAdsDisabled = remoteConfig.getBoolean("exit_dialog_ads_disabled");
            adClickNormalLimit = (int) remoteConfig.getLong("ad_click_normal_limit");
            adClickMaxLimit = (int) remoteConfig.getLong("ad_click_max_limit");
            adShowCountLimit = (int) remoteConfig.getLong("ad_show_count_limit");
            adClickCountInitial = (int) remoteConfig.getLong("ad_click_count_initial");
            allAdsDisabled = remoteConfig.getBoolean("all_ads_disabled");
            entryAdDisabled = remoteConfig.getBoolean("entry_ad_disabled");
            AppConfig.dailyCharLimit = (int) remoteConfig.getLong("characters_limit_per_day");
            AppConfig.rewardChars = (int) remoteConfig.getLong("reward_characters_amount");
            String rewardArray = remoteConfig.getString("daily_rewards_array");
            // JSONArray throws a JSONException for a string that is not a JSON array, which jumps
            // to the catch and leaves the rest of this method unapplied. The parsed array is what
            // checkDailyReward requires before it shows the wheel.
            dailyRewards = new JSONArray(rewardArray);
            boolean nativeAtTopEnabled = remoteConfig.getBoolean("main_native_at_top");
            // Sets the flag that adjustGuidelines reads later and moves the guidelines right away.
            // This needs the inflated layout, because moveNativeAdToTop has no null checks.
            if (nativeAtTopEnabled) {
                nativeAtTop = true;
                moveNativeAdToTop();
            }
            boolean showBanner = remoteConfig.getBoolean("show_banner_instead_of_native");
            // With the entry ad disabled, the counter starts at 0 and firstClickAdPending is set.
            // The first translation then shows an interstitial if one is loaded, and the counter
            // restarts from adClickCountInitial. Otherwise the counter counts down from
            // adClickCountInitial before the first ad.
            if (entryAdDisabled)
            {
                clicksUntilInterstitial = 0;
                firstClickAdPending = true;
            }
            else
            {
                clicksUntilInterstitial = adClickCountInitial;
            }
            // Disables every ad type and logs the event. The ad-placement block further down is
            // then skipped, because it also checks this flag.
            if (allAdsDisabled)
            {
                disableAds();
                Bundle bundle = new Bundle();
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("All_Ads_Disabled", bundle);
            }
            // The chained assignment updates both the stored initial gap and the live delay. Only
            // reloads posted after this point use it; a reload already pending keeps its old
            // delay.
            nativeReloadDelay = AppConfig.nativeGapInitial = (int) remoteConfig.getLong("native_gap_initial");
            AppConfig.nativeGapShort = (int) remoteConfig.getLong("native_gap_short");
            AppConfig.nativeReloadCountShort = (int) remoteConfig.getLong("native_reload_count_short");
            AppConfig.nativeReloadCountMax = (int) remoteConfig.getLong("native_reload_count_max");
            AppConfig.appEntryTime = (int) remoteConfig.getLong("app_entry_time");
            AppConfig.quitButtonLoadTime = (int) remoteConfig.getLong("quit_button_load_time");
            AppConfig.inAppRateUsageThreshold = (int) remoteConfig.getLong("inApp_rate_usage_threshold");
            AppConfig.inAppRateShowDelay = (int) remoteConfig.getLong("inApp_rate_show_delay");
            AppConfig.remoteFetchTime = (int)remoteConfig.getLong("remote_fetch_time");
            AppConfig.remoteCacheExpire = (int)remoteConfig.getLong("cache_expiration_time");
            updateType = remoteConfig.getString("update_type");
            String update_status = remoteConfig.getString("update_status");
            // "must" opens a dialog that cannot be cancelled, and "optional" opens a cancelable
            // one. Any other status shows no dialog. An empty update message is replaced by
            // built-in text.
            if(update_status.equals("must"))
            {
                String message = remoteConfig.getString("update_message");
                if(message.isEmpty())
                {message = "You must update the app to continue using it!";}
                showUpdateDialog(message,false);
            }
            else if(update_status.equals("optional"))
            {
                String message = remoteConfig.getString("update_message");
                if(message.isEmpty())
                {
                    message = "A new update is available! Update now";
                }
                showUpdateDialog(message,true);
            }

            // The message object is only created here. showInAppMessage displays it later, when
            // applyUpdateSettings runs.
            if (remoteConfig.getBoolean("inapp_msg_enabled"))
            {
                String message = remoteConfig.getString("inapp_message");
                String btn_label = remoteConfig.getString("inapp_msg_btn");
                String link_to_open = remoteConfig.getString("inapp_msg_link");
                String img_url = remoteConfig.getString("inapp_msg_img_url");
                AppConfig.inAppMessage = new InAppMessage(true, message,btn_label,link_to_open,img_url);
            }
            // When remote config turns bottom ads off, the ads are hidden. With no ad yet and the
            // banner not preferred, a native ad is requested. With the banner preferred,
            // onNativeFail switches to the banner. An existing native ad with no banner preference
            // is left as it is.
            if (!adFree && !allAdsDisabled)
            {
                if (bottomAdsDisabled)
                {
                    hideBottomNativeAd();
                }
                else if (bottomNativeAd == null && !showBanner) {
                    requestBottomNativeAd();
                }
                else if (showBanner)
                {
                    onNativeFail();
                }
                if (exitDialogAdsDisabled) {
                    disableDialogAds();
                }
            }
            // The chosen engine is logged whether or not ads are enabled.
            Bundle bundle = new Bundle();
            bundle.putString("engine", AppConfig.translationEngine);
            firebaseAnalytics.logEvent("Translation_Engine", bundle);
        }
        catch (Exception e) {
            Log.e("remote_config_excep",e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to get current day of year
     * **/
    private void fetchCurrentDay() {
        // Asks the time service for the current day of year, asynchronously. A null body, bad
        // JSON, an IO error or a network failure all fall back to the device calendar. Until one
        // of these completes, currentDayOfYear stays -1, which matches no saved counter day.
        Call<ResponseBody> call = RestAPIClient.createService().getCurrentTime();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Reading the body with string() consumes it, so the body is parsed only once
                    // here.
                    if (response.body() != null) {
                        String dateJson = response.body().string();
                        JSONObject jsonObject = new JSONObject(dateJson);
                        currentDayOfYear = jsonObject.getInt("day_of_year");
                    }
                    else fallbackDayOfYear();
                }
                catch (JSONException | IOException e) {
                    e.printStackTrace();
                    fallbackDayOfYear();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                Log.e("current_time", "error:" + e.getMessage());
                fallbackDayOfYear();
            }
        });
    }

    private void resetGuidelines() {
        // Puts every guideline back to the layout without a top ad. For example, forty_twofive
        // goes to 0.485 and eighty_eight to 1.00. There are no null checks, so this needs the
        // inflated layout.
        Guideline guideline = findViewById(R.id.guideline_vertical_forty_twofive_percent);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.485f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_point_five_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.00f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eight_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.08f;
        guideline.setLayoutParams(params);

        guideline = findViewById(R.id.guideline_vertical_forty_five_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.5075f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_fifty_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.5425f;

        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_fifty_twofive_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.565f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eighty_seven_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.990f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_vertical_eighty_eight_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 1.00f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_horizontal_five_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.05f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_horizontal_forty_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.435f;
        guideline.setLayoutParams(params);
        guideline = findViewById(R.id.guideline_horizontal_sixty_percent);
        params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.615f;
        guideline.setLayoutParams(params);

    }

    private void loadInterstitialAd()
    {
        // Does nothing when the interstitial is null, which is the case before initAds runs and
        // after disableAds.
        if (interstitialAd!=null)
        {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Methods for Reward Dialog
     */

    private SpannableStringBuilder buildCharacterLimitMessage() {

        // The theme color is looked up by resource name from AppConfig.themeColor. A name with no
        // matching resource makes getColor throw.
        int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));

        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString countHeader = new SpannableString(getString(R.string.characters_left_text));
        // Shows the daily characters left over the daily limit. For example, a limit of 1000 with
        // 300 used today gives "700/1000"; a counter from another day gives "1000/1000".
        String characters_count = String.format(Locale.getDefault(),"%d/%d",getDailyCharsLeft(),AppConfig.dailyCharLimit);
        Spannable count = new SpannableString(characters_count);
        count.setSpan(new ForegroundColorSpan(colorPrim), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        count.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString bonusTitle = new SpannableString(getString(R.string.bonus_characters));
        String bonusString = String.format(Locale.getDefault(), "%d", AppConfig.bonusChars);
        Spannable bonusChars = new SpannableString(bonusString);
        bonusChars.setSpan(new ForegroundColorSpan(colorPrim), 0, bonusChars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bonusChars.setSpan(new StyleSpan(Typeface.BOLD), 0, bonusChars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable rewardChars = new SpannableString(String.valueOf(AppConfig.rewardChars));
        rewardChars.setSpan(new StyleSpan(Typeface.BOLD), 0, rewardChars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String bonusMsgString = String.format(Locale.getDefault(), getString(R.string.bonus_ad_msg_limit_dialog), rewardChars);
        Spannable adMessage = new SpannableString(bonusMsgString);
        // indexOf finds the first place where the reward number appears in the formatted text, and
        // that is where the color and bold spans start.
        int startRewardChars = bonusMsgString.indexOf(rewardChars.toString());
        adMessage.setSpan(new ForegroundColorSpan(colorPrim), startRewardChars, startRewardChars + rewardChars.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        adMessage.setSpan(new StyleSpan(Typeface.BOLD), startRewardChars,
                startRewardChars + rewardChars.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The three parts are joined with blank lines between them: the daily count, the bonus
        // balance, and the watch-ad offer.
        sb.append(countHeader).append(" ");
        sb.append(count);
        sb.append("\n\n");
        sb.append(bonusTitle).append(" ");
        sb.append(bonusChars);
        sb.append("\n\n");
        sb.append(adMessage);
        return sb;
    }

    private void loadRewardedAd()
    {
        // Requires the load callback, so this does nothing until loadRewardedAdWithCallbacks has
        // created the ad and its callbacks.
        if(rewardedAdLoadCallback!=null)
        {
            rewardedAd.loadAd(new AdRequest.Builder().build(),rewardedAdLoadCallback);
        }
    }

    private int getTotalCharsLeft() {
        // The daily limit plus bonus, minus today's usage. For example, a limit of 1000, a bonus
        // of 200 and 900 used today leave 300. A counter from another day, or no counter, leaves
        // the full 1200.
        if (AppConfig.characterCounter!=null) {
            int last_use_day = AppConfig.characterCounter.getDay();
            int used_chars = AppConfig.characterCounter.getUsedChars();
            if (currentDayOfYear == last_use_day)
                return AppConfig.dailyCharLimit + AppConfig.bonusChars - used_chars;
            else
                return AppConfig.dailyCharLimit + AppConfig.bonusChars;
        }
        return AppConfig.dailyCharLimit + AppConfig.bonusChars;
    }
    /**
     * Method to log user lifetime stats in analytics
     * **/
    private void logLifetimeStats() {
        // Called from onDestroy to report the lifetime totals that loadSavedPrefs restored and
        // this session added to.
        Bundle bundle = new Bundle();
        bundle.putLong("lifetime_translated_chars", AppConfig.lifetimeCharsTranslated);
        bundle.putLong("lifetime_daily_rewards", AppConfig.lifetimeDailyRewards);
        bundle.putLong("lifetime_bonus_characters", AppConfig.lifetimeBonusChars);
        firebaseAnalytics.logEvent("lifetime_stats", bundle);
    }

    /**
     * Method to get daily characters left
     * **/
    private int getDailyCharsLeft() {
        // Counts only the daily allowance, without bonus. A counter from another day, or no
        // counter, counts as a fresh day with the whole limit left.
        if (AppConfig.characterCounter!=null) {
            int last_use_day = AppConfig.characterCounter.getDay();
            int used_chars = AppConfig.characterCounter.getUsedChars();
            if (currentDayOfYear == last_use_day)
                return AppConfig.dailyCharLimit - used_chars;
            else
                return AppConfig.dailyCharLimit;
        }
        return AppConfig.dailyCharLimit;
    }
    /**
     * Method to log update results to analytics
     * **/
    private void logUpdateResult(int resultCode, String update_type) {
        // Records the result code of a flexible or immediate update flow under one event name,
        // with the type as a parameter.
        Bundle bundle = new Bundle();
        bundle.putInt("result_code", resultCode);
        bundle.putString("update_type", update_type);
        firebaseAnalytics.logEvent("Update", bundle);
    }

    private void onBannerFailed() {
        // Gives up on the banner. It destroys the view, cancels any pending retry, and returns the
        // guidelines to the layout without a top ad.
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            if ( bannerRetryHandler!= null) {
                bannerRetryHandler.removeCallbacks(bannerRetryRunnable);
            }
            resetGuidelines();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void hideTranslationProgress()
    {
        // INVISIBLE keeps the spinner's space in the layout. The log shows the milliseconds since
        // startTranslateTimer.
        long end_time = System.currentTimeMillis();
        translationProgress.setVisibility(View.INVISIBLE);
        Log.d("elapsedtimetranslate",String.valueOf(end_time - timerStart));
    }

    private void removeBottomAds()
    {
        LinearLayout adHolder = findViewById(R.id.native_ad_unit);
        if (adHolder != null)
        {
            adHolder.setVisibility(View.INVISIBLE);
            adHolder.setEnabled(false);
        }
        if (nativeRetryHandler != null)
        {
            nativeRetryHandler.removeCallbacks(nativeRetryRunnable);
        }
        bottomAdLoader = null;
        if (bottomNativeAd != null)
        {
            bottomNativeAd.destroy();
            bottomNativeAd = null;
        }
        resetGuidelines();
        if (nativeReloadHandler != null)
        {
            nativeReloadHandler.removeCallbacks(nativeReloadRunnable);
        }
        Bundle bundle = new Bundle();
        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
        bundle.putString("event_device", Build.MODEL);
        firebaseAnalytics.logEvent("Bottom_Ads_Removed_On_Max", bundle);
    }
    /**
     * Methods for Notification Management
     */
    private void showInAppDialog(String msg, String btnLabel, String linkToOpen, String imgUrl)
    {
        // An empty message is replaced by a default welcome text. With an image URL, the dialog is
        // shown from the Picasso callback once the image has loaded or failed. Without one, it is
        // shown at the end of this method. An empty button label gives a plain "Okay" button.
        if (msg.isEmpty()) {
            msg = "Welcome to Translator App!\n Keep the app up to date for latest features and bug fixes!";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance,R.style.MyAlertDialogStyle);
        builder.setMessage(msg);
        builder.setCancelable(true);
        ImageView view = null;
        if (!imgUrl.isEmpty()) {
            view = new ImageView(this);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins and padding are in raw pixels, so the space around the image varies with
            // screen density.
            imgParams.setMargins(0, 50, 0, 10);
            view.setPadding(0, 25, 0, 10);
            view.setLayoutParams(imgParams);
            final ImageView finalView = view;
            // The dialog is shown once the image has loaded or failed
            Picasso.get().load(imgUrl).into(finalView, new com.squareup.picasso.Callback()
            {
                @Override
                public void onError(Exception e)
                {
                    Log.d("inappmsg","resource failed");
                    MainActivity.instance.runOnUiThread(builder::show);
                }

                @Override
                public void onSuccess()
                {
                    Log.d("inappmsg","resource ready");
                    // The image becomes the dialog's custom view only when it loaded. On error the
                    // dialog is shown with text alone.
                    builder.setView(finalView);
                    MainActivity.instance.runOnUiThread(() -> {
                        TextView messageTextView = builder.show().findViewById(android.R.id.message);
                        if (messageTextView != null)
                        {
                            messageTextView.setGravity(Gravity.CENTER);
                        }
                    });
                }
            });
        }
        // The custom button logs a click and opens the link when one is set. An empty link makes
        // the button log only. A link that no app can open is recorded instead of crashing.
        if (!btnLabel.isEmpty()) {
            builder.setPositiveButton(btnLabel, (dialog, which) -> {
                try
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("clicked_on_InApp_Dialog", bundle);
                }
                catch (Exception e)
                {
                    Log.e("Translation Exception", e.toString());
                }
                if(!linkToOpen.isEmpty()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkToOpen)));
                    } catch (ActivityNotFoundException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }
        else {
            builder.setPositiveButton("Okay", null);
        }
        // Only the no-image case shows the dialog here. With an image, the Picasso callback shows
        // it, so it is never shown twice.
        if (imgUrl.isEmpty()) {
            builder.show();
        }
    }
    /**
     * Methods for Ads
     */
    private void onNativeFail() {

        // Replaces the native slot with a banner. It hides the native holder, stops the native
        // retry and reload, destroys the ad, lays the guidelines out for the current ad position,
        // loads the banner and marks bottom ads stopped.
        try {
            LinearLayout adHolder = findViewById(R.id.native_ad_unit);
            if (adHolder != null) {
                adHolder.setVisibility(View.INVISIBLE);
                adHolder.setEnabled(false);
            }

            if (nativeRetryHandler != null) {
                nativeRetryHandler.removeCallbacks(nativeRetryRunnable);
            }
            bottomAdLoader = null;
            if (bottomNativeAd != null) {
                bottomNativeAd.destroy();
                bottomNativeAd = null;
            }
            adjustGuidelines();
            loadBannerAd();
            bottomAdsStopped = 1;
            if (nativeReloadHandler != null) {
                nativeReloadHandler.removeCallbacks(nativeReloadRunnable);
            }
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Banner_Ad_shown_on_Native_Fail", bundle);
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("onNativeFail",e.toString());
        }
    }

    /**
     * Stores today's usage, capped at the daily limit, and takes any excess from the bonus. On a
     * new day or with no counter, a fresh counter for currentDayOfYear is created. For example,
     * with a limit of 1000, a first translation of 1200 characters on a new day stores 1000 used
     * and cuts the bonus by 200.
     */
    private void recordCharactersUsed(int chars) {

        if (AppConfig.characterCounter == null) {
            AppConfig.characterCounter = new CharacterCounter(chars, currentDayOfYear);
        }
        else {
            int used_chars = AppConfig.characterCounter.getUsedChars();
            int last_day = AppConfig.characterCounter.getDay();
            if (last_day == currentDayOfYear) {
                used_chars += chars;
                // Same-day example: a limit of 1000, 900 already used and 300 more makes 1200, so
                // the counter is capped at 1000 and 200 comes off the bonus.
                if (used_chars > AppConfig.dailyCharLimit) {
                    AppConfig.characterCounter.setUsedChars(AppConfig.dailyCharLimit);
                    /* Set the bonus characters to how much translated characters have exceeded the daily characters limit */
                    AppConfig.bonusChars -= used_chars - AppConfig.dailyCharLimit;
                }
                else {
                    AppConfig.characterCounter.setUsedChars(used_chars);
                }
            }
            else {
                if (chars > AppConfig.dailyCharLimit)
                {
                    AppConfig.characterCounter = new CharacterCounter(AppConfig.dailyCharLimit, currentDayOfYear);
                    AppConfig.bonusChars -= chars - AppConfig.dailyCharLimit;
                }
                else
                {
                    AppConfig.characterCounter = new CharacterCounter(chars,currentDayOfYear);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showRateDialog(boolean isInAppDialog) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View dialogView = inflater.inflate(R.layout.rate_dialog, null);
            int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
            Button later = dialogView.findViewById(R.id.rate_later_btn);
            RatingBar ratingBar = dialogView.findViewById(R.id.rate_dialog_ratingBar);
            later.setTextColor(colorPrim);
            builder.setView(dialogView);
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                // Ratings above 3, such as 4 or 5 stars, open the store page. Ratings of 3 or
                // below open a feedback email instead.
                if(rating > 3.0f)
                {
                    openRateOnPlay();
                }
                else
                {
                    sendFeedbackEmail();
                }
                logRating(rating, false, isInAppDialog);
                alertDialog.dismiss();
            });
            if (isInAppDialog) {
                firebaseAnalytics.logEvent("inApp_Rate_Dialog_Shown",null);
            }
            later.setOnClickListener(view -> {
                try
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    if (isInAppDialog) {
                        firebaseAnalytics.logEvent("Later_clicked_inApp_Rate_Dialog", bundle);
                    }
                    else {
                        firebaseAnalytics.logEvent("Later_clicked_on_Rate_Dialog", bundle);
                    }
                }
                catch (Exception e)
                {
                    Log.e("Translation Exception", e.toString());
                }
                alertDialog.dismiss();
            });
            // The size and rounded background are applied after show(), because the window takes
            // its final layout only then.
            if (alertDialog.getWindow() != null) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = (int) (displayMetrics.widthPixels * 0.75);
                alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
            }
        }
    }

    private void initialSetup()
    {
        // The order matters. The static instance and the update helper must exist before onResume,
        // the notification is cleared, and Firebase is initialized before the timer, the messaging
        // topics and analytics use it.
        instance = this;
        updateHelper = new UpdateHelper(this);
        cancelNotification();
        FirebaseApp.initializeApp(getApplicationContext());
        try {
            // The timer runs fetchRemoteConfig on its own background thread after remoteFetchTime
            // ms, then cancels itself. The listeners that fetchRemoteConfig registers are bound to
            // the activity, so applyRemoteConfig runs on the main thread.
            Timer remoteFetchTimer = new Timer();
            remoteFetchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchRemoteConfig();
                    remoteFetchTimer.cancel();
                }
            }, AppConfig.remoteFetchTime);
            // Subscribes to the topic "version2" and to a topic named after the display country of
            // the current locale.
            FirebaseMessaging.getInstance().subscribeToTopic("version" + 2);
            FirebaseMessaging.getInstance().subscribeToTopic(getResources().getConfiguration().locale.getDisplayCountry());
            AppConfig.isEntrySession = true;
            initAnalytics();
            // Remote config has not been applied yet at this point, so both flags still hold their
            // field initial values.
            if (!adFree && !allAdsDisabled) {
                initAds();
            }
            // Requested before the layout exists. If the ad arrives before setContentView,
            // populateBottomNativeAd finds no holder and only fills its own view.
            requestBottomNativeAd();
        }
        catch (Exception e) {
            Log.e("initialSetup Exception",e.toString());
        }
    }


    /**
     * Methods to Open Drawer
     */
    private void openDrawer()
    {
        // Opens the navigation drawer from the start edge. drawerLayout is bound in initViews.
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Methods for Notification Interaction
     */
    private void readIntentMessage()
    {
        // Only stores the message. It is shown later by applyUpdateSettings when the welcome
        // screen returns.
        Intent intent = getIntent();
        if (intent != null) {
            String alertMessage = intent.getStringExtra(getString(R.string.notification_msg_key));
            if (alertMessage != null) {
                notificationMessage = alertMessage;
            }
        }
    }

    /**
     * Methods for Nav drawer
     */
    private void openSettings()
    {
        // The launch failure and the analytics failure are caught separately, so a failed launch
        // still logs the click.
        try
        {
            startActivity(new Intent(MainActivity.this,SettingsActivity.class));
        }
        catch (Exception e)
        {
            Log.e("settingsexception", "excep:" + e.getMessage());
        }
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Settings_clicked_on_Nav_Drawer", bundle);
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean isLimitReached()
    {
        // True only when today's counter has reached the daily limit plus the bonus. Because
        // recordCharactersUsed caps usage at the limit, this happens once the bonus is 0 or less.
        // For example, a limit of 1000 with 1000 used is reached with a bonus of 0, but not with a
        // bonus of 50.
        if (AppConfig.characterCounter!=null)
        {
            int last_use_day = AppConfig.characterCounter.getDay();
            int used_chars = AppConfig.characterCounter.getUsedChars();
            if (currentDayOfYear == last_use_day) {
                return  used_chars >= (AppConfig.dailyCharLimit + AppConfig.bonusChars);
            }
        }
        return false;
    }

    @SuppressLint("InflateParams")
    private void populateBottomNativeAd(UnifiedNativeAd nativeAd)
    {
        if (bottomNativeAdView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                bottomNativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified_bottom, null);
            }
        }
        if (bottomNativeAdView != null)
        {
            int colorPrimary = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
            int colorText = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
            bottomNativeAdView.setBackgroundColor(colorPrimary);
            TextView headlineView = bottomNativeAdView.findViewById(R.id.ad_headline);
            bottomNativeAdView.setHeadlineView(headlineView);
            headlineView.setTextColor(colorPrimary);
            TextView bodyView = bottomNativeAdView.findViewById(R.id.ad_body);
            bottomNativeAdView.setBodyView(bodyView);
            bodyView.setTextColor(colorPrimary);
            Button callToActionView = bottomNativeAdView.findViewById(R.id.ad_call_to_action);
            bottomNativeAdView.setCallToActionView(callToActionView);
            callToActionView.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
            callToActionView.setTextColor(colorText);
            TextView attributionView = bottomNativeAdView.findViewById(R.id.ad_attribution);
            attributionView.setBackgroundColor(colorPrimary);
            attributionView.setTextColor(colorText);
            View iconView = bottomNativeAdView.findViewById(R.id.ad_icon);
            bottomNativeAdView.setIconView(iconView);

            MediaView mediaView = bottomNativeAdView.findViewById(R.id.ad_media);
            bottomNativeAdView.setMediaView(mediaView);
            // Media view height is a fraction of the screen height
            int media_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            // The media height is one eleventh of the screen height in pixels. For example, a 2200
            // px tall screen gives a 200 px media area.
            LinearLayout.LayoutParams mediaViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, media_height/11);
            mediaViewLayoutParams.weight = 1.0f;
            mediaViewLayoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(mediaViewLayoutParams);

            TextView priceView = bottomNativeAdView.findViewById(R.id.ad_price);
            bottomNativeAdView.setPriceView(priceView);
            priceView.setTextColor(colorPrimary);
            TextView storeView = bottomNativeAdView.findViewById(R.id.ad_store);
            bottomNativeAdView.setStoreView(storeView);
            storeView.setTextColor(colorPrimary);
            View starView = bottomNativeAdView.findViewById(R.id.ad_stars);
            bottomNativeAdView.setStarRatingView(starView);
            View advertiserView = bottomNativeAdView.findViewById(R.id.ad_advertiser);
            bottomNativeAdView.setAdvertiserView(advertiserView);
            // A null ad restyles the views without filling or registering any content.
            if (nativeAd != null) {
                headlineView.setText(nativeAd.getHeadline());
                bodyView.setText(nativeAd.getBody());
                callToActionView.setText(nativeAd.getCallToAction());
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon == null) {
                    iconView.setVisibility(View.GONE);
                }
                else {
                    ((ImageView) iconView).setImageDrawable(icon.getDrawable());
                    iconView.setVisibility(View.VISIBLE);
                }
                if (nativeAd.getMediaContent() == null) {
                    mediaView.setVisibility(View.GONE);
                }
                else {
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.setMediaContent(nativeAd.getMediaContent());
                }
                if (nativeAd.getAdvertiser() == null) {
                    advertiserView.setVisibility(View.GONE);
                }
                else {
                    ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
                    advertiserView.setVisibility(View.VISIBLE);
                }
                // Registers the populated view with the native ad
                bottomNativeAdView.setNativeAd(nativeAd);
            }
            // The holder's previous children are removed first, so repeated calls leave a single
            // ad view in it.
            LinearLayout ad_unit = findViewById(R.id.native_ad_unit);
            if (ad_unit != null)
            {
                ad_unit.removeAllViews();
                ad_unit.addView(bottomNativeAdView);
            }
        }
    }

    @SuppressLint("InflateParams")
    private void populateExitNativeAd(View dialogView,UnifiedNativeAd nativeAd)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && nativeAd!=null)
        {
            UnifiedNativeAdView dialogNativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified_exit, null);
            int colorPrimary = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
            int colorText = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
            TextView headlineView = dialogNativeAdView.findViewById(R.id.ad_headline);
            dialogNativeAdView.setHeadlineView(headlineView);
            headlineView.setText(nativeAd.getHeadline());
            headlineView.setTextColor(colorPrimary);
            TextView bodyView = dialogNativeAdView.findViewById(R.id.ad_body);
            dialogNativeAdView.setBodyView(bodyView);
            bodyView.setText(nativeAd.getBody());
            bodyView.setTextColor(colorPrimary);
            Button callToActionView = dialogNativeAdView.findViewById(R.id.ad_call_to_action);
            dialogNativeAdView.setCallToActionView(callToActionView);
            callToActionView.setText(nativeAd.getCallToAction());
            callToActionView.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
            callToActionView.setTextColor(colorText);
            TextView attributionView = dialogNativeAdView.findViewById(R.id.ad_attribution);
            attributionView.setBackgroundColor(colorPrimary);
            attributionView.setTextColor(colorText);
            View iconView = dialogNativeAdView.findViewById(R.id.ad_icon);
            dialogNativeAdView.setIconView(iconView);
            NativeAd.Image icon = nativeAd.getIcon();
            // A missing icon is made INVISIBLE rather than GONE, so the header keeps its layout.
            if (icon == null) {
                iconView.setVisibility(View.INVISIBLE);
            }
            else {
                ((ImageView) iconView).setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }

            MediaView mediaView = dialogNativeAdView.findViewById(R.id.ad_media);
            dialogNativeAdView.setMediaView(mediaView);
            if (nativeAd.getMediaContent() == null) {
                mediaView.setVisibility(View.GONE);
            }
            else {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }

            TextView priceView = dialogNativeAdView.findViewById(R.id.ad_price);
            dialogNativeAdView.setPriceView(priceView);
            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.GONE);
            }
            else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(nativeAd.getPrice());
                priceView.setTextColor(colorPrimary);
            }
            TextView storeView = dialogNativeAdView.findViewById(R.id.ad_store);
            dialogNativeAdView.setStoreView(storeView);
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.GONE);
            }
            else {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
                storeView.setTextColor(colorPrimary);
            }
            View starView = dialogNativeAdView.findViewById(R.id.ad_stars);
            dialogNativeAdView.setStarRatingView(starView);
            if (nativeAd.getStarRating() == null) {
                starView.setVisibility(View.GONE);
            }
            else {
                ((RatingBar) starView).setRating(nativeAd.getStarRating().floatValue());
                starView.setVisibility(View.VISIBLE);
            }
            View advertiserView = dialogNativeAdView.findViewById(R.id.ad_advertiser);
            dialogNativeAdView.setAdvertiserView(advertiserView);
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.GONE);
            }
            else {
                ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            }
            dialogNativeAdView.setNativeAd(nativeAd);
            FrameLayout dialogAdContainer = dialogView.findViewById(R.id.native_dialog_ad_container);
            if (dialogAdContainer != null)
            {
                dialogAdContainer.removeAllViews();
                dialogAdContainer.addView(dialogNativeAdView);
            }
            // The heading is hidden only after the ad view has been added. A dialog without an ad
            // keeps its heading.
            View headingView = dialogView.findViewById(R.id.exit_dialog_heading);
            if (headingView != null) {
                headingView.setVisibility(View.GONE);
            }
        }
    }

    private void handleNotificationIntent(Intent intent) {
        // Reads extras from a notification tap. A "package" extra opens that app's store page.
        // Otherwise a "link" extra opens the link, and otherwise an "action" extra runs a reward
        // action. Each of these logs the open.
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String packageName = bundle.getString("package");
                String linkToOpen = bundle.getString("link");
                String action = bundle.getString("action");
                if (packageName!=null) {
                    Intent resultIntent;
                    try {
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    } catch (ActivityNotFoundException e) {
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                    // If no installed app handles the market URI, the store's web page is used
                    // instead.
                    if (resultIntent.resolveActivity(getPackageManager()) == null) {
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                    // NEW_TASK is set so the store or browser opens in its own task.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("package", packageName);
                    firebaseAnalytics.logEvent("FCM_Notification_Opened",bundle1);
                }
                else if  (linkToOpen!=null) {
                    try
                    {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToOpen));
                        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(linkIntent);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("link", linkToOpen);
                        firebaseAnalytics.logEvent("FCM_Notification_Opened",bundle1);
                    }
                    catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                else if (action != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("action", action);
                    bundle1.putString("data",bundle.toString());
                    firebaseAnalytics.logEvent("FCM_Notification_Opened",bundle1);
                    // "open_rewards" opens the rewards dialog. "extra_rewards" offers a rewarded
                    // ad, with an optional heading and amount taken from the extras. Other actions
                    // are only logged.
                    switch (action) {
                        case "open_rewards":
                            showRewardsDialog();
                            break;
                        case "extra_rewards":
                            String heading = bundle.getString("reward_heading");
                            if (heading == null) {
                                heading = "Extra Rewards";
                            }
                            int amount = AppConfig.rewardChars;
                            String amountStr = bundle.getString("reward_amount");
                            if (amountStr != null) {
                                // The amount defaults to AppConfig.rewardChars and is replaced
                                // when the extra is present, for example "300" gives an offer of
                                // 300 characters.
                                amount = Integer.parseInt(amountStr);
                            }
                            String msg = String.format(getResources().getString(R.string.extra_reward_msg), amount);
                            showRewardDialog("Extra_Rewards", heading, msg, amount);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Methods for Voice Input Management
     */
    private void startVoiceInput()
    {
        try
        {
            // Requests free-form speech in the current source language with request code 0, which
            // onActivityResult handles. If no recognizer is installed, a snackbar offers to
            // install one from the store, using the web page when the store app is missing.
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppConfig.languageCodes[AppConfig.fromLangIndex]);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "speech");
            startActivityForResult(voiceIntent, 0);
        }
        catch (ActivityNotFoundException e)
        {
            Snackbar snackbar = Snackbar.make(constraintLayout, R.string.speech_not_supported, Snackbar.LENGTH_LONG);

            snackbar.setAction("Install",view -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
                } catch (ActivityNotFoundException e1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            });
            snackbar.show();
        }
    }

    /**
     * Methods to open rate on Google play
     */
    private void openRateOnPlay()
    {
        // Logs the same nav-drawer event name whichever dialog calls it, then opens the store page
        // for this app, with the web page as the fallback.
        Bundle bundle = new Bundle();
        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
        bundle.putString("event_device", Build.MODEL);
        firebaseAnalytics.logEvent("Rate_clicked_on_Nav_Drawer", bundle);
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void fetchRemoteConfig() {
        // A fetched value is reused for remoteCacheExpire seconds. On success applyRemoteConfig
        // runs. On failure a bottom ad is requested, but only if no loader reference is held. The
        // listeners are scoped to this activity, so they are dropped when it stops.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        long fetching_time = AppConfig.remoteCacheExpire;

        // Fetch without cache when the last saved version code is older
        if (2 > lastVersionCode)
        {
            fetching_time = 0;
        }
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(fetching_time);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        // Defaults from the XML resource answer any key that the fetch does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        final Task fetchTask = remoteConfig.fetchAndActivate();
        fetchTask.addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                applyRemoteConfig();
            }
            else if (bottomAdLoader == null) {
                requestBottomNativeAd();
            }
        });
        fetchTask.addOnCanceledListener(this, () -> Log.i("remote_config","onCancelled"));
        fetchTask.addOnFailureListener(this, e -> Log.e("remote_config",e.toString()));
    }

    private void savePrefs() {

        try {
            // Writes back the keys that loadSavedPrefs reads. apply() commits asynchronously. The
            // counter is written only when non-null, so a saved counter is never cleared here.
            SharedPreferences sp = getSharedPreferences("shared_prefs", MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putInt("From_lang", AppConfig.fromLangIndex);
            spe.putInt("To_lang", AppConfig.toLangIndex);
            spe.putInt("app_entry_time", AppConfig.appEntryTime);
            spe.putInt("remote_fetch_time", AppConfig.remoteFetchTime);
            spe.putInt("remote_cache_expire", AppConfig.remoteCacheExpire);
            spe.putString("theme_label", AppConfig.themeColor);
            spe.putString("text_color_label", AppConfig.textColor);
            spe.putInt("font_size", AppConfig.fontSize);
            spe.putInt("tts_pitch", AppConfig.ttsPitch);
            spe.putInt("tts_speech_rate", AppConfig.ttsSpeechRate);
            // Always written as 2, so the next launch's fetch uses the normal interval.
            spe.putInt("last_version_code",2);
            // Records today as the last use, so a later launch on the same day skips the daily
            // wheel. This may be -1 if no day value has arrived yet.
            spe.putInt("last_use_code", currentDayOfYear);
            if(AppConfig.characterCounter != null)
            {
                Gson gson = new Gson();
                String jsonCharCounter = gson.toJson(AppConfig.characterCounter);
                spe.putString("characters_translate_limit_label",jsonCharCounter);
            }
            spe.putLong("lifetime_characters_translated_label", AppConfig.lifetimeCharsTranslated);
            spe.putLong("lifetime_daily_rewards_label", AppConfig.lifetimeDailyRewards);
            spe.putLong("lifetime_bonus_characters_label", AppConfig.lifetimeBonusChars);
            spe.putLong("bonus_characters_label", AppConfig.bonusChars);
            spe.apply();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("SharedPref Exception", e.toString());
        }
    }

    private void fallbackDayOfYear() {
        // Uses the device calendar's day of year, from 1 to 366.
        currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private void shareApp()
    {
        // The shared text embeds this app's store page link, built from the package name.
        String shareBody = "I enjoyed using this app and recommend you to try this app\n\n Indonesian English Translator Free -\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Share_clicked_on_Nav_Drawer", bundle);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void checkDailyReward() {

        // Shows the wheel when today differs from the saved last-use day and remote config
        // supplied a reward array.
        if (currentDayOfYear != AppConfig.lastUseDay && dailyRewards!=null)
            showDailyRewardDialog();
    }

    @SuppressLint("InflateParams")
    private void showDailyRewardDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            View bonusWheelView = inflater.inflate(R.layout.bonus_wheel_dialog, null);
            int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
            int colorAccent = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
            Button rotateButton = bonusWheelView.findViewById(R.id.rotate_btn);
            LuckyWheel luckyWheel = bonusWheelView.findViewById(R.id.lucky_wheel);
            TextView bonusRewardMsg = bonusWheelView.findViewById(R.id.tv_bonus_reward_msg);
            rotateButton.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
            rotateButton.setTextColor(colorAccent);
            Random random = new Random();
            // The target is a random slot from 1 to 10, fixed when the dialog is built. The reward
            // read at the end is the list item at target minus 1 after rotation.
            int target = random.nextInt(10) + 1;
            rotateButton.setOnClickListener(view -> {
                rotateButton.setEnabled(false);
                rotateButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                luckyWheel.rotateWheelTo(target);
                Bundle bundle = new Bundle();
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                firebaseAnalytics.logEvent("Daily_Rewards_Dialog_Spin_Clicked", bundle);
            });
            List<WheelItem> customRewards = new ArrayList<>();
            List<Integer> numbers = new Gson().fromJson(dailyRewards.toString(), new TypeToken<List<Integer>>() {}.getType());
            // The TreeSet sorts ascending and removes duplicates, for example [100,50,100,200]
            // becomes [50,100,200]. showDoubleRewardDialog uses the won amount's index in this
            // list.
            Set<Integer> uniqueRewardSet = new TreeSet<>(numbers);
            List<Integer> uniqueRewardsList = new ArrayList<>(uniqueRewardSet);
            // calculate the largest reward from the reward array, which will be the jackpot
            int magnitude = 0;
            // The loop walks the original order to find the largest value, the jackpot, and to
            // build one wheel item per entry. A non-integer entry is skipped.
            int origLen = dailyRewards.length();
            int count = 0;
            for (int index = 0; index < origLen; index++) {
                try {
                    int curr = dailyRewards.getInt(index);
                    String currStr = String.valueOf(curr);
                    if (curr > magnitude)
                    {
                        magnitude = curr;
                    }
                    // Even positions get the theme color and odd ones the accent color, so
                    // neighboring slices differ.
                    if (count % 2 == 0) {
                        customRewards.add(new WheelItem(colorPrim, null, currStr));
                    }
                    else {
                        int colorRed = getResources().getColor(R.color.colorAccent);
                        customRewards.add(new WheelItem(colorRed, null, currStr));
                    }
                    count++;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //move custom_rewards a random number of times before loading onto the spin wheel
            Collections.rotate(customRewards, random.nextInt(10) + 1);
            // The list was rotated before being loaded onto the wheel, so the wheel's slot order
            // matches the list used to read the reward.
            luckyWheel.addWheelItems(customRewards);
            luckyWheel.setTextBold(true);
            // reward value obtained from the wheel, -1 until the wheel has been spun
            int[] rewardValue = {-1};
            String jackpot = String.valueOf(magnitude);
            luckyWheel.setLuckyWheelReachTheTarget(() -> {
                // The won amount is compared with the jackpot as a string. For example, with
                // values [50,100,500], landing on "500" logs the jackpot and shows the jackpot
                // message.
                String rewardStr = customRewards.get(target - 1).text;
                String resultMsg;
                if (rewardStr.equals(jackpot)) {
                    resultMsg = String.format(getString(R.string.daily_reward_jackpot_msg), rewardStr);
                    Bundle bd = new Bundle();
                    bd.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bd.putString("reward_value", rewardStr);
                    firebaseAnalytics.logEvent("Daily_Rewards_Jackpot_Received", bd);
                }
                else {
                    resultMsg = String.format(getString(R.string.daily_reward_received_msg), rewardStr);
                }
                SpannableStringBuilder sb = new SpannableStringBuilder(resultMsg);
                // The first occurrence of the amount in the formatted message is colored and made
                // bold.
                int foregroundSpanStart = resultMsg.indexOf(rewardStr);
                sb.setSpan(new ForegroundColorSpan(colorPrim), foregroundSpanStart, foregroundSpanStart + rewardStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), foregroundSpanStart, foregroundSpanStart + rewardStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusRewardMsg.setText(sb, TextView.BufferType.SPANNABLE);
                rotateButton.setVisibility(View.GONE);
                bonusRewardMsg.setVisibility(View.VISIBLE);
                // The amount is added to the bonus balance and the lifetime total, and kept for
                // the double-reward offer made when the dialog closes.
                int reward_value = Integer.parseInt(rewardStr);
                AppConfig.bonusChars += reward_value;
                AppConfig.lifetimeDailyRewards += reward_value;
                rewardValue[0] = reward_value;
                Bundle bundle = new Bundle();
                bundle.putString("reward_value", rewardStr);
                firebaseAnalytics.logEvent("Daily_Reward_Received",bundle);
            });
            builder.setView(bonusWheelView);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            firebaseAnalytics.logEvent("Daily_Rewards_Dialog_Shown", bundle);
            ImageView crossImageView = bonusWheelView.findViewById(R.id.daily_bonus_dialog_close_btn);
            crossImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
            // The close button calls dismiss(), which does not trigger the cancel listener below,
            // so either path makes a single double-reward offer.
            crossImageView.setOnClickListener(view -> {
                dialog.dismiss();
                showDoubleRewardDialog(uniqueRewardsList.indexOf(rewardValue[0]), rewardValue[0]);
            });
            // Back or an outside tap cancels the dialog and makes the same offer. If the wheel was
            // never spun, the -1 index makes the offer do nothing.
            dialog.setOnCancelListener(dialogInterface -> showDoubleRewardDialog(uniqueRewardsList.indexOf(rewardValue[0]), rewardValue[0]));
            dialog.show();
            if (dialog.getWindow() != null) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = (int) (displayMetrics.widthPixels * 0.75);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
            }
        }
    }

    private void countdownInterstitial() {
        // Counts translations down to the next interstitial. With a normal limit of 3, the counter
        // goes 3, 2, 1, 0. At 0 a loaded ad is shown and the counter restarts. If no ad is loaded
        // at 0, the counter stays there, so the next translation tries again.
        if (interstitialAd != null) {
            // A load is started whenever no ad is loaded or loading, so an ad can be ready by the
            // time the counter reaches 0.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading())
            {
                loadInterstitialAd();
            }
            if (clicksUntilInterstitial == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    // Clears the show-on-load request, so onAdLoaded will not show a second ad
                    // right after this one.
                    AppConfig.showAdOnLoad = 0;
                    if (AppConfig.isEntrySession) {
                        AppConfig.isEntrySession = false;
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Ad_Shown_on_Click", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Exception",e.toString());
                    }
                    // interstitialShownCount grows in onAdOpened. Once more than adShowCountLimit
                    // ads have opened, the gap becomes adClickMaxLimit instead of
                    // adClickNormalLimit.
                    if (interstitialShownCount > adShowCountLimit)
                    {
                        clicksUntilInterstitial = adClickMaxLimit;
                    }
                    else
                    {
                        clicksUntilInterstitial = adClickNormalLimit;
                    }

                    // After the first ad of an entry-ad-disabled session, the gap becomes
                    // adClickCountInitial, overriding the choice made just above.
                    if (firstClickAdPending) {
                        firstClickAdPending = false;
                        clicksUntilInterstitial = adClickCountInitial;
                    }
                }
            }
            else {
                clicksUntilInterstitial--;
            }
        }
    }

    private void showCharacterLimitExhausted() {
        // Logs the daily limit, then offers rewardChars bonus characters for watching a rewarded
        // ad.
        Bundle bundle = new Bundle();
        bundle.putLong("limit",AppConfig.dailyCharLimit);
        firebaseAnalytics.logEvent("Characters_Translate_Limit_Exhaust",bundle);
        String msg = String.format(Locale.getDefault(), getString(R.string.translate_limit_exhaust_msg_new), AppConfig.rewardChars);
        showRewardDialog("Limit_Exhaust", getString(R.string.limit_exhausted_heading), msg, AppConfig.rewardChars);
    }

    public void requestBottomNativeAd() {
        // Every request builds a new loader, so a retry or a reload gets fresh ad options and
        // listeners.
        buildBottomNativeAdLoader();
    }

    public void initAds() {
        // Starts the Audience Network and Mobile Ads SDKs, creates the interstitial in immersive
        // mode, attaches its listener and starts the first load.
        try {
            AudienceNetworkAds.initialize(this);
            MobileAds.initialize(this, new OnInitializationCompleteListener()
            {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {
                    Log.d(getClass().getSimpleName(),"Ads initialized");
                }
            });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setImmersiveMode(true);
        }
        catch (Exception e)
        {
            Log.e("AdsSetup Exception",e.toString());
        }


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // showAdOnLoad is set to 1 by the 101 result when the entry ad was not loaded yet,
                // so the ad is shown as soon as it arrives, and the flag is cleared.
                if (AppConfig.showAdOnLoad == 1) {
                    interstitialAd.show();
                    AppConfig.showAdOnLoad = 0;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Ad_Shown_after_Click", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Exception Inter",e.toString());
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    bundle.putInt("error_code", loadAdError.getCode());
                    bundle.putString("error", loadAdError.getMessage());
                    firebaseAnalytics.logEvent("Ad_Load_Failed", bundle);
                }
                catch (Exception e) {
                    Log.e("Ad Exception Inter",e.toString());
                }
            }

            @Override
            public void onAdOpened() {
                // Counted when the ad actually opens. countdownInterstitial compares this count
                // with adShowCountLimit.
                interstitialShownCount++;
                String entryAd = "Ad_Opened";
                // Events logged during the entry session get an "Entry_" prefix, so entry ads can
                // be told apart from click-driven ones.
                if (AppConfig.isEntrySession) {
                    entryAd = "Entry_" + entryAd;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent(entryAd, bundle);
                }
                catch (Exception e) {
                    Log.e("Ad Exception Inter",e.toString());
                }
            }

            @Override
            public void onAdClosed() {
                String entryAd = "Ad_Closed";
                if (AppConfig.isEntrySession) {
                    entryAd = "Entry_" + entryAd;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent(entryAd, bundle);
                    // Loads the next interstitial as soon as one closes, so the next countdown
                    // finds an ad ready.
                    loadInterstitialAd();
                }
                catch (Exception e) {
                    Log.e("Ad Exception Inter",e.toString());
                }
            }

            @Override
            public void onAdClicked() {
                String entryClick = "Ad_Clicked";
                if (AppConfig.isEntrySession) {
                    entryClick = "Entry_" + entryClick;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent(entryClick, bundle);
                }
                catch (Exception e) {
                    Log.e("Ad Exception Inter",e.toString());
                }
            }

            @Override
            public void onAdImpression() {
            }
        });
        loadInterstitialAd();
    }

    /**
     * Methods for various work
     */
    public void setFontSize(int fontSize) {
        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        outputText.setTextSize(fontSize);
        inputText.setTextSize(fontSize);
    }

    public void swapLanguages() {
        // Swaps the two language indexes and their labels, then clears both text fields, so a
        // translation in the old direction is never left next to the new labels.
        int pos = AppConfig.fromLangIndex;
        AppConfig.fromLangIndex = AppConfig.toLangIndex;
        AppConfig.toLangIndex = pos;
        String srcLang = fromLangText.getText().toString();
        fromLangText.setText(toLangText.getText());
        toLangText.setText(srcLang);
        clearInput();
        clearTranslatedText();
    }

    public void speakSource() {
        // Speaks the input text with the first available voice whose language equals the source
        // language code. QUEUE_FLUSH stops any speech in progress. Speech happens only on API 21
        // and above. With no matching voice, a snackbar appears and a failure event is logged.
        boolean available = false;
        for (Locale locale : availableLocales) {
            if (locale.getLanguage().equals(AppConfig.languageCodes[AppConfig.fromLangIndex])) {
                available = true;
                try {
                    textToSpeech.setLanguage(locale);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech.speak(inputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                }
                catch (Exception e) {
                    Log.e("TextoSpeech Exception", e.toString());
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                    bundle.putLong("value", inputText.getText().length());
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("From_TTS", bundle);
                }
                catch (Exception e) {
                    Log.e("Translation Exception",e.toString());
                }
                break;
            }
        }
        if (!available) {
            Snackbar.make(constraintLayout, R.string.tts_not_supported, Snackbar.LENGTH_LONG).show();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                bundle.putLong("value", inputText.getText().length());
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("From_TTS_Failed", bundle);
            }
            catch (Exception e) {
                Log.e("Translation Exception",e.toString());
            }
        }

    }

    public void applyTextColor(String prefColor) {
        // Looks up the color by resource name and applies it to the output text, the language
        // labels, the two icons and the drawer header. A shown bottom ad is repopulated so it
        // picks up the new colors.
        try {
            int color = getResources().getColor(getResources().getIdentifier(prefColor, "color", getPackageName()));
            outputText.setTextColor(color);
            updateLanguageLabels();
            swapButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            navMenuButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The drawer header is looked up again on every call, because it is a separate view
            // inside the NavigationView.
            navHeaderLayout = navigationView.getHeaderView(0).findViewById(R.id.nav_header_layout);
            TextView nav_header_primary = navHeaderLayout.findViewById(R.id.nav_header_title1);
            TextView nav_header_sub = navHeaderLayout.findViewById(R.id.nav_header_title2);
            nav_header_primary.setTextColor(color);
            nav_header_sub.setTextColor(color);
            if (bottomNativeAd!=null) {
                populateBottomNativeAd(bottomNativeAd);
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void speakTarget() {
        // Works like speakSource, but speaks the output text with the target language's voice.
        boolean available = false;
        for (Locale locale : availableLocales) {
            if (locale.getLanguage().equals(AppConfig.languageCodes[AppConfig.toLangIndex])) {
                available = true;
                try {
                    textToSpeech.setLanguage(locale);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech.speak(outputText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                }
                catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("Translation Exception", e.toString());
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                    bundle.putLong("value", outputText.getText().length());
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("To_TTS", bundle);
                }
                catch (Exception e) {
                    Log.e("Translation Exception",e.toString());
                }
                break;
            }
        }
        if (!available) {
            Snackbar.make(constraintLayout, R.string.tts_not_supported, Snackbar.LENGTH_LONG).show();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                bundle.putLong("value", outputText.getText().length());
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("To_TTS_Failed", bundle);
            }
            catch (Exception e) {
                Log.e("Translation Exception",e.toString());
            }
        }
    }

    public void applyThemeColors(String colorPrefix) {
        // Uses two color resources: the prefix itself and the prefix with "Dark" appended, for
        // example "X" and "XDark". The main color fills the header, the bottom card and the drawer
        // header, and the dark one colors the status bar.
        try {
            int main = getResources().getColor(getResources().getIdentifier(colorPrefix, "color", getPackageName()));
            int dark = getResources().getColor(getResources().getIdentifier(colorPrefix + "Dark", "color", getPackageName()));
            headerLayout.setBackgroundColor(main);
            bottomCard.setCardBackgroundColor(main);
            navHeaderLayout = navigationView.getHeaderView(0).findViewById(R.id.nav_header_layout);
            navHeaderLayout.setBackgroundColor(main);
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(dark);
            if (bottomNativeAd!=null) {
                populateBottomNativeAd(bottomNativeAd);
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void copyToClipboard() {
        // Copies the output text as a plain-text clip. A missing clipboard service is skipped, and
        // the copy is logged either way.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            String labelClip = "clip_data_label";
            String text = outputText.getText().toString();
            ClipData clip = ClipData.newPlainText(labelClip, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("copyClipbaord Exception", e.toString());
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
            bundle.putLong("value", outputText.getText().length());
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Copy_to_Clipboard", bundle);
        }
        catch (Exception e) {
            Log.e("Translation Exception",e.toString());
        }
    }

    public void disableDialogAds() {
        // Spends the retry budget and sets the flag that makes showNativeDialog do nothing. It
        // also destroys the cached ad and cancels its expiry.
        dialogAdRetriesLeft = 0;
        dialogAdsDisabled = true;
        if (dialogNativeAd != null) {
            dialogNativeAd.destroy();
        }
        if (dialogAdHandler!= null) {
            dialogAdHandler.removeCallbacks(clearDialogAdRunnable);
        }
    }

    @SuppressLint("InflateParams")
    public void showRewardDialog(String dialogName, String titleMsg, String bodyMsg, int originalAmount) {
        try
        {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(dialogName+"_Dialog_Shown",bundle);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
            {
                View dialogView = inflater.inflate(R.layout.extra_bonus_dialog, null);
                int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
                int colorAccent = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));

                TextView message = dialogView.findViewById(R.id.tv_dialog_body);
                message.setText(bodyMsg);
                TextView dialogHeading = dialogView.findViewById(R.id.extra_dialog_heading);
                dialogHeading.setText(titleMsg);
                // These fields are rebound to this dialog's views, so the rewarded-ad callbacks
                // update the dialog currently on screen.
                adLoadingProgress = dialogView.findViewById(R.id.ad_loading_progressBar);
                noAdsText = dialogView.findViewById(R.id.no_ads_textView);
                extraYesButton = dialogView.findViewById(R.id.extra_yes_btn);
                Button negative = dialogView.findViewById(R.id.extra_no_btn);
                extraYesButton.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
                extraYesButton.setTextColor(colorAccent);
                negative.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
                negative.setTextColor(colorAccent);
                extraYesButton.setOnClickListener(view -> {
                    // The amount grantReward will add when the ad is closed after a reward. It is
                    // reset to -1 when the reward is granted or when loading or showing fails.
                    pendingRewardAmount = originalAmount;
                    extraYesButton.setVisibility(View.GONE);
                    negative.setVisibility(View.GONE);
                    adLoadingProgress.setVisibility(View.VISIBLE);
                    if (rewardedAd != null) {
                        if (rewardedAd.isLoaded()) {
                            showRewardedAd();
                        }
                        else {
                            // When the ad is not ready yet, the flag makes onRewardedAdLoaded show
                            // it as soon as it loads, while the spinner stays visible.
                            showRewardedOnLoad = 1;
                            if (rewardedAd!=null && !rewardedAd.isLoaded()){
                                loadRewardedAdWithCallbacks();
                            }
                        }
                    }
                    else
                    {
                        // With no ad object yet, one is created with its callbacks and loaded, to
                        // be shown on arrival.
                        showRewardedOnLoad = 1;
                        loadRewardedAdWithCallbacks();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("original_reward",originalAmount);
                    firebaseAnalytics.logEvent("Yes_Clicked_On_"+dialogName+"_Dialog",bundle1);
                });
                negative.setOnClickListener(view -> {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("original_reward",originalAmount);
                    firebaseAnalytics.logEvent("No_Clicked_On_"+dialogName+"_Dialog",bundle1);
                    rewardDialog.dismiss();
                });
                builder.setView(dialogView);
                // Not cancelable, so the dialog closes only through No, the close icon, or an ad
                // opening.
                builder.setCancelable(false);
                rewardDialog = builder.create();
                ImageView crossImageView = dialogView.findViewById(R.id.extra_dialog_close_btn);
                crossImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                crossImageView.setOnClickListener(view -> {
                    rewardDialog.dismiss();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("original_reward",originalAmount);
                    firebaseAnalytics.logEvent("Close_Clicked_On_"+dialogName+"_Dialog",bundle1);
                });
                rewardDialog.show();
                if (rewardDialog.getWindow() != null) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = (int) (displayMetrics.widthPixels * 0.75);
                    rewardDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rewardDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                }
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("AlertBox Exception",e.toString());
        }
    }
    /**
     * Methods to send Feedback Email
     * **/
    void sendFeedbackEmail() {
        try
        {
            // Opens a mail app with a fixed address and a feedback subject. If no mail app is
            // available, the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String uriText = "mailto:" + "support@translator.example" + "?subject=" + Uri.encode("Feedback of Indonesian English Translator - Android");
            Uri uri = Uri.parse(uriText);
            intent.setData(uri);
            startActivity(intent);
            Bundle bundle = new Bundle();
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Feedback_Mail_On_Low_Rating", bundle);
        }
        catch (Exception e) {
            Log.e("email exception","exception");
        }
    }
    /**
     * Methods to record rating
     * **/
    public void logRating(float rating, boolean exitDialog, boolean isInAppDialog) {
        // The exit-dialog flag takes precedence. The plain rate-dialog event is logged only when
        // neither flag is set.
        Bundle bundle = new Bundle();
        bundle.putFloat("rating",rating);
        if (exitDialog) {
            firebaseAnalytics.logEvent("Rating_On_Exit_Dialog",bundle);
        }
        else if (isInAppDialog) {
            firebaseAnalytics.logEvent("Rating_On_inApp_Rate_Dialog",bundle);
        }
        if(!exitDialog && !isInAppDialog) {
            firebaseAnalytics.logEvent("Rating_On_Rate_Dialog",bundle);
        }
    }

    public void pasteFromClipboard() {
        // Puts the primary clip's first item into the input and translates it straight away, but
        // only while the input is enabled. A missing clip throws in requireNonNull, and a non-text
        // item throws on getText, so both end in the paste-error snackbar.
        try
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData.Item item = null;
            if (clipboard != null) {
                item = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0);
            }
            String text = null;
            if (item != null) {
                text = item.getText().toString();
            }
            if (inputText.isEnabled())
            {
                inputText.setText(text);
                translate();
            }
        }
        catch (Exception e)
        {
            Snackbar.make(constraintLayout, R.string.clipboard_paste_error, Snackbar.LENGTH_LONG).show();
        }
        // Logged whether or not the paste succeeded, with the length of whatever the input now
        // holds.
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
            bundle.putLong("value", inputText.getText().length());
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Clipboard_Paste", bundle);
        }
        catch (Exception e)
        {
            Log.e("Translation Exception",e.toString());
        }
    }

    public void translate()
    {
        // The first translation ends the entry session, unless the entry ad is disabled.
        // Afterwards, ad events are no longer prefixed with "Entry_".
        if (AppConfig.isEntrySession && !entryAdDisabled)
        {
            AppConfig.isEntrySession = false;
        }
        final String input = inputText.getText().toString();
        // The checks run in order: limit already reached, then input longer than the characters
        // left, then empty input. Only input that passes all three is sent.
        if (isLimitReached())
        {
            showCharacterLimitExhausted();
            // When the limit is already reached, the exhausted dialog is shown and the input is
            // cleared.
            inputText.setText("");
        }
        else if (input.length() > getTotalCharsLeft())
        {
            String charLimitWarning = String.format(getResources().getString(R.string.characters_limit_warning), input.length(), getTotalCharsLeft());
            int excessiveChars = input.length() - getTotalCharsLeft();
            // A small overflow gets a rewarded-ad offer, and a large one only gets a snackbar.
            // With rewardChars 500 and 100 characters left, 600 characters (excess 500, not above
            // 1250) get the offer, while 1500 characters (excess 1400) get the 5-second snackbar.
            if (excessiveChars <= (AppConfig.rewardChars * 2.5)) {
                charLimitWarning = String.format(getResources().getString(R.string.characters_limit_warning_new), input.length(), getTotalCharsLeft());
                // The offer is the larger of the excess and rewardChars. For example, an excess of
                // 300 with rewardChars 500 offers 500.
                int rewardDialogMsgNum = excessiveChars > AppConfig.rewardChars ? excessiveChars : AppConfig.rewardChars;
                showRewardDialog("Limit_Exceeded",getString(R.string.limit_exceeded_heading),charLimitWarning,rewardDialogMsgNum);
            }
            else
            {
                Snackbar warning = Snackbar.make(constraintLayout, charLimitWarning, Snackbar.LENGTH_LONG);
                warning.setDuration(5000);
                warning.show();
            }
        }
        else if (input.isEmpty())
        {
            Snackbar.make(constraintLayout, R.string.empty_edittext_warning, Snackbar.LENGTH_LONG).show();
        }
        else {
            // The interstitial countdown runs before the request is sent, so only translations
            // that pass the checks count toward the next ad.
            countdownInterstitial();
            startTranslateTimer();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                bundle.putLong("value", input.length());
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("Translate", bundle);
            }
            catch (Exception e)
            {
                Log.e("Translation Exception",e.toString());
            }
            // Refreshes the day of year alongside the translation. Whichever value
            // currentDayOfYear holds when the translation response arrives is the day
            // recordCharactersUsed uses.
            fetchCurrentDay();
            final Callback<ResponseBody> translateCallback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Counted on every response, before the body is checked, so failed
                    // translations also add to the lifetime total.
                    AppConfig.lifetimeCharsTranslated += input.length();
                    hideTranslationProgress();
                    try {
                        if (response.body() != null) {
                            String translateResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(translateResponse);
                            // The bearer-token engine returns "err" and "result". An "err" of
                            // "null" counts as success. Any other value shows a failure message
                            // and switches the engine to "fallback", so later translations use the
                            // key-based request.
                            if (AppConfig.translationEngine.equals("lingvanex")) {
                                if (jsonObject.getString("err").equals("null"))  {
                                    String translatedResult = jsonObject.getString("result");
                                    outputText.setText(translatedResult);
                                    recordCharactersUsed(input.length());
                                }
                                else {
                                    Snackbar.make(constraintLayout, R.string.translation_failed_msg, Snackbar.LENGTH_LONG).show();
                                    AppConfig.translationEngine = "fallback";
                                }
                            }
                            else {
                                // The key-based engine signals success with code 200 and returns
                                // the translation as the first element of the "text" array. Any
                                // other code shows nothing.
                                if (jsonObject.getInt("code") == 200) {
                                    String translatedResult = jsonObject.getJSONArray("text").get(0).toString();
                                    outputText.setText(translatedResult);
                                    recordCharactersUsed(input.length());
                                }
                            }
                        }
                        else {
                            Snackbar.make(constraintLayout, R.string.translation_failed_msg, Snackbar.LENGTH_LONG).show();
                            AppConfig.translationEngine = "fallback";
                        }
                        if (translateRetryFlag == 1) {
                            translateRetryFlag = 0;
                        }
                        // After inAppRateShowDelay, the successful-translation counter is
                        // incremented and milestone events are logged at 3, 5 and 10 translations.
                        // A rate prompt is made at most once per session. The isDestroyed check
                        // skips all of this if the activity has gone.
                        Handler inAppHandler = new Handler(Looper.getMainLooper());
                        inAppHandler.postDelayed(() -> {
                            if (!isDestroyed()) {
                                translationCount++;
                                if (translationCount == 3) {
                                    firebaseAnalytics.logEvent("Completed_3_Translations", null);
                                }
                                else if (translationCount == 5) {
                                    firebaseAnalytics.logEvent("Completed_5_Translations", null);
                                }
                                else if (translationCount == 10) {
                                    firebaseAnalytics.logEvent("Completed_10_Translations", null);
                                }
                                if (!rateDialogShown) {
                                    // The rating is asked for once the session has lasted longer
                                    // than inAppRateUsageThreshold ms, or once the translation
                                    // count reaches inAppRateTranslationThreshold, whichever comes
                                    // first.
                                    if (System.currentTimeMillis() - sessionStartTime > AppConfig.inAppRateUsageThreshold || translationCount>= AppConfig.inAppRateTranslationThreshold) {
                                        if(AppConfig.usePlayInAppReview)
                                        {
                                            requestInAppReview();
                                        }
                                        else
                                        {
                                            showRateDialog(true);
                                        }
                                        rateDialogShown = true;
                                    }
                                }
                            }
                        }, AppConfig.inAppRateShowDelay);
                    }
                    catch (Exception e1) {
                        FirebaseCrashlytics.getInstance().recordException(e1);
                        Log.e("error",e1.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("translate","error:" + t.getMessage());
                    hideTranslationProgress();
                    try {
                        // Snackbar.make throws when it finds no suitable parent, for example when
                        // the layout is missing, so a Toast is the fallback.
                        Snackbar.make(constraintLayout, R.string.check_internet, Snackbar.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Toast.makeText(getApplicationContext(),R.string.check_internet,Toast.LENGTH_LONG).show();
                    }
                }
            };
            final Call<ResponseBody> call;
            // The bearer-token request sends both language codes. The other request sends a fixed
            // pair string.
            if (AppConfig.translationEngine.equals("lingvanex")) {
                String bearer_token = "Bearer " + RestAPIClient.newApiKey;
                String sourceLang = AppConfig.languageCodes[AppConfig.fromLangIndex];
                String targetLang = AppConfig.languageCodes[AppConfig.toLangIndex];
                call = RestAPIClient.createService().translateV2(bearer_token, sourceLang, targetLang, input, "api");
            }
            else {
                String langPair = "id-en";
                // The pair is "id-en" unless the source index is 21, which gives "en-id".
                if (AppConfig.fromLangIndex == 21) {
                    langPair = "en-id";
                }
                call = RestAPIClient.createService().translate(RestAPIClient.apiKey, input,langPair);
            }
            // enqueue sends the request asynchronously, and Retrofit delivers the callbacks on the
            // main thread on Android, so they can update the views directly.
            call.enqueue(translateCallback);
        }
    }

    public void showNotificationMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this,R.style.MyAlertDialogStyle);
        builder.setMessage(message);
        // A message containing "update" in any letter case gets an Update button that opens this
        // app's store page. Any other message gets a plain Okay button.
        if (message.toLowerCase().contains("update")) {
            builder.setPositiveButton("Update",(dialog, id) -> {
                try
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Update_clicked_on_Dialog", bundle);
                }
                catch (Exception e) {
                    Log.e("Translation Exception",e.toString());
                }
                try
                {
                    String appPackageName = getPackageName();
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    }
                    catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                catch (Exception e) {
                    Log.e("exception",e.toString());
                }
            });
        }
        else {
            builder.setPositiveButton("Okay",null);
        }
        builder.show();
    }
    /**
     * Methods for UI update
     */
    public void updateLanguageLabels()
    {
        // Sets both language labels from the current indexes and colors them with the text-color
        // resource.
        int colorAccent = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
        String sourceLanguageString = AppConfig.languageNames[AppConfig.fromLangIndex];
        String targetLanguageString = AppConfig.languageNames[AppConfig.toLangIndex];
        fromLangText.setText(sourceLanguageString);
        toLangText.setText(targetLanguageString);
        toLangText.setTextColor(colorAccent);
        fromLangText.setTextColor(colorAccent);
    }

    public void grantReward() {
        // Adds the pending amount from the offer dialog, or rewardChars when nothing is pending,
        // to the bonus balance and the lifetime bonus total. It then shows the amount in a
        // 5-second snackbar.
        try {
            int reward = AppConfig.rewardChars;
            if (pendingRewardAmount != -1) {
                reward = pendingRewardAmount;
                pendingRewardAmount = -1;
            }
            AppConfig.bonusChars += reward;
            AppConfig.lifetimeBonusChars += reward;
            String message = String.format(getResources().getString(R.string.reward_message), reward);
            Snackbar warning = Snackbar.make(constraintLayout, message, Snackbar.LENGTH_LONG);
            warning.setDuration(5000);
            warning.show();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("onRewarded Exception", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is voice input, 101 is the welcome screen, and the two update codes
        // report update flows.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (inputText.isEnabled() && text != null) {
                        // The first result is the recognizer's best match. It replaces the input
                        // only while the input is enabled.
                        inputText.setText(text.get(0));
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                        bundle.putLong("value", inputText.getText().length());
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Voice_Input", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Translation Exception",e.toString());
                    }
                }
                else {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Voice_Input_Failed", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Translation Exception",e.toString());
                    }
                }
                break;
            case 101:
                // The checks after the welcome screen start here. They run once per launch,
                // because openWelcome is called only from onCreate.
                checkDailyReward();
                applyUpdateSettings();
                try {
                    if (!adFree && !allAdsDisabled) {
                        if ( bottomNativeAd == null) {
                            requestBottomNativeAd();
                        }
                    }
                    // The reload chain starts only while bottom ads have not been stopped. Its
                    // first run comes after nativeReloadDelay.
                    if(bottomAdsStopped == 0) {
                        nativeReloadHandler.postDelayed(nativeReloadRunnable, nativeReloadDelay);
                    }
                    // The entry interstitial is shown now if it is loaded. Otherwise the
                    // show-on-load flag makes onAdLoaded show it on arrival.
                    if ( interstitialAd !=null && !entryAdDisabled) {
                        if ( interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            AppConfig.showAdOnLoad = 0;
                        }
                        else {
                            // Show the interstitial as soon as it loads
                            AppConfig.showAdOnLoad = 1;
                        }
                    }
                    if (AppConfig.isEntrySession) {
                        Log.d("app_entry_time","val-" + (System.currentTimeMillis() - timerStart));
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                            bundle.putString("event_device", Build.MODEL);
                            firebaseAnalytics.logEvent("Home_Screen_on_Entry", bundle);
                        }
                        catch (Exception e) {
                            Log.e("Translator Exception",e.toString());
                        }
                    }
                }
                catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("Result101 Exception",e.toString());
                }
                break;
            case UpdateHelper.REQUEST_CODE_FLEXIBLE:
                logUpdateResult(resultCode,"flexible");
                break;
            case UpdateHelper.REQUEST_CODE_IMMEDIATE:
                logUpdateResult(resultCode,"immediate");
                // A declined or failed immediate update starts the check again, so the immediate
                // flow is offered once more.
                if (resultCode != RESULT_OK) {
                    updateHelper.checkForUpdate(UpdateHelper.UpdateType.TYPE_IMMEDIATE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Pressing back also ends the entry session.
        if (AppConfig.isEntrySession) {
            AppConfig.isEntrySession = false;
        }
        // An open drawer closes first. Otherwise back opens the exit dialog, and never finishes
        // the activity directly.
        if( drawerLayout!=null && drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        }
        else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ids of the buttons registered in initViews. Unknown ids are ignored.
        switch (view.getId()) {
            case R.id.swap_button:
                swapLanguages();
                break;
            case R.id.translate_button:
                translate();
                break;
            case R.id.clipboard_button:
                pasteFromClipboard();
                break;
            case R.id.clear_edittext_button:
                clearInput();
                break;
            case R.id.voice_input_button:
                startVoiceInput();
                break;
            case R.id.textToSpeech_from_button:
                speakSource();
                break;
            case R.id.copytext_button:
                copyToClipboard();
                break;
            case R.id.clear_textView_button:
                clearTranslatedText();
                break;
            case R.id.share_button:
                shareTranslation();
                break;
            case R.id.textToSpeech_to_button:
                speakTarget();
                break;
            case R.id.nav_menu_btn:
                openDrawer();
                break;
        }
    }
    /**
     * Activity lifecycle methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time is taken before setup, so the 101 result can log how long the app took to
        // reach the home screen.
        timerStart = System.currentTimeMillis();
        sessionStartTime = System.currentTimeMillis();
        // Saved settings are loaded before initialSetup, because initialSetup reads
        // remoteFetchTime to schedule the remote fetch.
        loadSavedPrefs();
        initialSetup();
        // The welcome screen is started before the layout is set, and its result (request 101)
        // drives the post-entry work.
        openWelcome();
        fetchCurrentDay();
        // The layout is inflated and the views bound 250 ms later on the main thread. Every view
        // field stays null until this runs.
        new Handler().postDelayed(() -> {
            setContentView(R.layout.activity_main);
            initViews();
            // The notification intent is handled only after the views exist, because its reward
            // dialogs need inflated themes and firebaseAnalytics.
            handleNotificationIntent(getIntent());
            applyThemeColors(AppConfig.themeColor);
            applyTextColor(AppConfig.textColor);
            setFontSize(AppConfig.fontSize);
        }, 250L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Settings are saved first, before the cleanup that may throw.
        savePrefs();
        if (textToSpeech!=null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        try {
            logLifetimeStats();
            // Inside the try, because the reload handler is null if the activity is destroyed
            // before initViews has run.
            nativeReloadHandler.removeCallbacks(nativeReloadRunnable);
            if(bottomNativeAd !=null)
            {
                bottomNativeAd.destroy();
            }
            if (updateHelper!=null)updateHelper.unregister();
            if (dialogNativeAd!=null)
            {
                dialogNativeAd.destroy();
            }
            dialogAdHandler.removeCallbacks(clearDialogAdRunnable);
        }
        catch (Exception e) {
            Log.e("OnDestroy Exception",e.toString());
        }
        // After cleanup, the task is removed and the process is killed, so nothing of this app
        // keeps running after onDestroy.
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the update helper resume an update flow when the user returns to the activity.
        updateHelper.resumeUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Settings are also saved here, because onDestroy may never be reached once the app is in
        // the background.
        savePrefs();
    }

    public void setTtsPitch(int pitch)
    {
        // The setting is halved to get the pitch multiplier, for example a setting of 2 gives 1.0.
        // A 0 setting becomes 0.1, because a pitch of 0 is not used.
        float newValue = pitch * (0.5f);
        if (newValue == 0.0f) {
            newValue = 0.1f;
        }
        if (textToSpeech != null) {
            textToSpeech.setPitch(newValue);
        }
    }


    public void loadRewardedAdWithCallbacks() {
        // Resets the retry budget and creates a new ad and both callbacks, then loads. Any earlier
        // ad object is replaced.
        rewardedRetriesLeft = 2;
        rewardedAd = new RewardedAd(this,"YOUR_REWARDED_AD_UNIT_ID");
        rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Shows the ad at once when a dialog asked for it while it was loading, then
                // clears the request.
                if (showRewardedOnLoad == 1) {
                    showRewardedAd();
                    showRewardedOnLoad = 0;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Rewarded_Video_Ad_Loaded", bundle);
                }
                catch (Exception e) {
                    Log.e("Rewarded Ad Exception", e.toString());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
                try {
                    // Retries immediately, up to twice, so an ad that keeps failing is requested
                    // three times. After that, an open reward dialog shows the no-ads message
                    // instead of its spinner.
                    if (rewardedRetriesLeft > 0) {
                        loadRewardedAd();
                        rewardedRetriesLeft--;
                    }
                    else {
                        if (rewardDialog!= null) {
                            if (rewardDialog.isShowing()) {
                                if (noAdsText != null) {
                                    if (extraYesButton != null) {
                                        extraYesButton.setVisibility(View.GONE);
                                    }
                                    if (watchAdButton != null) {
                                        watchAdButton.setVisibility(View.GONE);
                                    }
                                    adLoadingProgress.setVisibility(View.GONE);
                                    noAdsText.setText(getString(R.string.no_ads_msg));
                                    noAdsText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The pending amount is cleared, so a later reward from another source
                        // uses rewardChars.
                        pendingRewardAmount = -1;
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        bundle.putInt("error_code", error.getCode());
                        bundle.putString("error", error.getMessage());
                        firebaseAnalytics.logEvent("Rewarded_Video_AdLoad_Failed", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Rewarded Ad Exception",e.toString());
                    }
                }
                catch (Exception e) {
                    Log.e("RewardFail Exception",e.toString());
                }
            }
        };
        rewardedAdCallback = new RewardedAdCallback()
        {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // The reward is only noted here, and granted when the ad is closed.
                rewardEarned = true;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Reward_Successful", bundle);
                }
                catch (Exception e) {
                    Log.e("Rewarded Ad Exception",e.toString());
                }
            }

            @Override
            public void onRewardedAdClosed() {
                // The reward is granted only after the ad is closed
                if (rewardEarned) {
                    // The grant is done once per earned reward, because the flag is cleared right
                    // after.
                    grantReward();
                    rewardEarned = false;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Rewarded_Video_Ad_Closed", bundle);
                }
                catch (Exception e) {
                    Log.e("Rewarded Ad Exception",e.toString());
                }
            }

            @Override
            public void onRewardedAdOpened() {
                // The offer dialog is dismissed as soon as the ad covers the screen.
                if (rewardDialog != null)
                    rewardDialog.dismiss();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Rewarded_Video_Ad_Opened", bundle);
                }
                catch (Exception e) {
                    Log.e("Rewarded Ad Exception",e.toString());
                }
            }

            @Override
            public void onRewardedAdFailedToShow(AdError error) {
                super.onRewardedAdFailedToShow(error);
                try {
                    if (rewardDialog != null)
                    {
                        if (rewardDialog.isShowing())
                        {
                            if (noAdsText != null)
                            {
                                if (extraYesButton != null)
                                {
                                    extraYesButton.setVisibility(View.GONE);
                                }
                                if (watchAdButton != null)
                                {
                                    watchAdButton.setVisibility(View.GONE);
                                }
                                adLoadingProgress.setVisibility(View.GONE);
                                noAdsText.setText(getString(R.string.no_ads_msg));
                                noAdsText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // A failed show discards the pending amount, just as a final load failure
                    // does.
                    pendingRewardAmount = -1;
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    bundle.putInt("error_code", error.getCode());
                    bundle.putString("error", error.getMessage());
                    firebaseAnalytics.logEvent("Rewarded_Video_Show_Failed", bundle);
                }
                catch (Exception e) {
                    Log.e("Rewarded Ad Exception", e.toString());
                }
            }
        };
        try {
            loadRewardedAd();
        }
        catch (Exception e) {
            Log.e("Rewarded Ad Exception", e.toString());
        }
    }

    public void setTtsSpeechRate(int speechRate) {

        // Halves the setting to get the rate multiplier, with 0 mapped to 0.1. For example, a
        // setting of 3 gives 1.5.
        float newValue = speechRate * (0.5f);
        if (newValue == 0.0f) {
            newValue = 0.1f;
        }
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(newValue);
        }
    }

    public void showNativeDialog(final View dialogView) {
        // With no cached ad and dialog ads allowed, a new ad is loaded. It fills the exit dialog
        // only while that dialog is showing, and it expires after dialogAdExpiry. With a cached
        // ad, the ad is put straight into the dialog. With dialog ads disabled, nothing happens.
        if (dialogNativeAd == null && !dialogAdsDisabled) {
            try {
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setMediaAspectRatio(3)
                        .build();
                AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_DIALOG_AD_UNIT_ID");
                builder.forUnifiedNativeAd(unifiedNativeAd -> {
                    // If this callback occurs after the activity is destroyed, destroy the ad and return
                    if (isDestroyed()) {
                        dialogNativeAd = null;
                        unifiedNativeAd.destroy();
                        return;
                    }
                    // Cached even when the dialog has closed, so the next exit dialog can use it
                    // straight away.
                    dialogNativeAd = unifiedNativeAd;
                    if (exitDialogShowing) {
                        populateExitNativeAd(dialogView, unifiedNativeAd);
                        // The expiry timer starts only when the ad has actually been shown in a
                        // dialog.
                        dialogAdHandler.postDelayed(clearDialogAdRunnable, AppConfig.dialogAdExpiry);
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Native_Ads_Dialog_Loaded", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Native Exception",e.toString());
                    }
                });
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Retries once. The budget is set to 0 before the recursive call, so a
                        // second failure only logs.
                        if (dialogAdRetriesLeft == 1) {
                            dialogAdRetriesLeft = 0;
                            showNativeDialog(dialogView);
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                            bundle.putString("event_device", Build.MODEL);
                            bundle.putInt("error_code", loadAdError.getCode());
                            bundle.putString("error", loadAdError.getMessage());
                            firebaseAnalytics.logEvent("Native_AdLoad_Dialog_Failed", bundle);
                        }
                        catch (Exception e) {
                            Log.e("Ad Native Exception",e.toString());
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                            bundle.putString("event_device", Build.MODEL);
                            firebaseAnalytics.logEvent("Native_Ads_Dialog_Clicked", bundle);
                        }
                        catch (Exception e) {
                            Log.e("Ad Native Exception",e.toString());
                        }
                        super.onAdClicked();
                    }
                }).withNativeAdOptions(adOptions).build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
            catch (Exception e) {
                try {
                    Log.e("Native Dialog error","excep:" + e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Admob_Native_Ads_Dialog_Exception", bundle);
                }
                catch (Exception ee) {
                }
            }
        }
        else if (!dialogAdsDisabled){
            // Reuses the cached ad by populating a fresh view in this dialog.
            populateExitNativeAd(dialogView, dialogNativeAd);
        }
    }

    public void initViews() {
        // The launch message is read first, so applyUpdateSettings can show it when the welcome
        // screen returns.
        readIntentMessage();
        // The reload handler is created here, so the reload runnable and onDestroy need initViews
        // to have run before they use it.
        nativeReloadHandler = new Handler(Looper.getMainLooper());
        bottomCard = findViewById(R.id.cardview_bottom);
        headerLayout = findViewById(R.id.header_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        inputText = findViewById(R.id.editText);
        outputText = findViewById(R.id.translated_text_TextView);
        swapButton = findViewById(R.id.swap_button);
        translateButton = findViewById(R.id.translate_button);
        clipboardButton = findViewById(R.id.clipboard_button);
        clearInputButton = findViewById(R.id.clear_edittext_button);
        voiceInputButton = findViewById(R.id.voice_input_button);
        speakSourceButton = findViewById(R.id.textToSpeech_from_button);
        copyTextButton = findViewById(R.id.copytext_button);
        clearOutputButton = findViewById(R.id.clear_textView_button);
        shareButton = findViewById(R.id.share_button);
        speakTargetButton = findViewById(R.id.textToSpeech_to_button);
        toLangText = findViewById(R.id.to_lang_textView);
        fromLangText = findViewById(R.id.from_lang_textView);
        translationProgress = findViewById(R.id.translation_progress);
        imageExtractProgress = findViewById(R.id.image_extract_progress);
        navMenuButton = findViewById(R.id.nav_menu_btn);
        constraintLayout = findViewById(R.id.constraint_layout);
        viewVideoButton = findViewById(R.id.view_video_button);
        viewVideoMessage = findViewById(R.id.view_video_message);
        setScaleTypes();
        navigationView.setNavigationItemSelectedListener(
                item -> {
                    switch (item.getItemId())
                    {
                        case R.id.nav_settings:
                            openSettings();
                            break;
                        case R.id.nav_rewards:
                            showRewardsDialog();
                            break;
                        case R.id.nav_rate_app:
                            showRateDialog(false);
                            break;
                        case R.id.nav_share_app:
                            shareApp();
                            break;
                        case R.id.nav_contact_us:
                            sendContactEmail();
                            break;
                    }
                    drawerLayout.closeDrawers();
                    return true;
                });
        updateLanguageLabels();
        // The ready callback applies pitch and rate, loads the available voices and logs the
        // default engine, without checking the status code.
        textToSpeech = new TextToSpeech(this, status -> {
            setTtsPitch(AppConfig.ttsPitch);
            setTtsSpeechRate(AppConfig.ttsSpeechRate);
            loadTtsLocales();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("event_label", textToSpeech.getDefaultEngine());
                bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                bundle.putString("event_device", Build.MODEL);
                firebaseAnalytics.logEvent("Default_TTS_Engine", bundle);
            }
            catch (Exception e) {
                Log.e("Translation Exception",e.toString());
            }
        },"com.google.android.tts");
        swapButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        clipboardButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        voiceInputButton.setOnClickListener(this);
        speakSourceButton.setOnClickListener(this);
        copyTextButton.setOnClickListener(this);
        clearOutputButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speakTargetButton.setOnClickListener(this);
        navMenuButton.setOnClickListener(this);
    }

    public void shareTranslation() {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("event_label", AppConfig.languageNames[AppConfig.fromLangIndex] + "-" + AppConfig.languageNames[AppConfig.toLangIndex]);
            bundle.putLong("value", outputText.getText().length());
            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("event_device", Build.MODEL);
            firebaseAnalytics.logEvent("Share_Text", bundle);
        }
        catch (Exception e)
        {
            Log.e("Translation Exception",e.toString());
        }

        try
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, outputText.getText().toString());
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ShareText Exception",e.toString());
        }

    }

    public void loadTtsLocales() {
        // On API 21 and above, the voices come from the engine. If that call throws, every locale
        // the JVM knows is used instead, so the speak buttons can still match a language code.
        // Below API 21 the list stays empty, and speaking shows the not-supported snackbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try
            {
                Set<Locale> locales = textToSpeech.getAvailableLanguages();
                availableLocales.addAll(locales);
            }
            catch (Exception e)
            {
                for (Locale locale : Locale.getAvailableLocales())
                {
                    availableLocales.add(locale);
                    Log.d("locale",locale.toString());
                }
                Log.e("addLocales Exception",e.toString());
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showExitDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View exitDialogView = inflater.inflate(R.layout.exit_dialog, null);
                int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
                int colorAccent = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
                Button quitButton = exitDialogView.findViewById(R.id.exit_quit_btn);
                Button cancelButton = exitDialogView.findViewById(R.id.exit_cancel_btn);
                ProgressBar progressBar = exitDialogView.findViewById(R.id.quit_loading_progressBar);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(colorPrim));
                RatingBar ratingBar = exitDialogView.findViewById(R.id.exit_dialog_ratingBar);
                // Ratings above 3 open the store page, and lower ones open feedback email. Either
                // way the rating is logged with the exit-dialog flag before all activities finish.
                ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                    if(rating > 3f)
                    {
                        openRateOnPlay();
                    }
                    else
                    {
                        sendFeedbackEmail();
                    }
                    logRating(rating, true, false);
                    finishAffinity();
                });
                // Called before the dialog is shown and before exitDialogShowing is set. A cached
                // ad fills the view at once, while a new ad fills it only if it arrives after the
                // flag is set below.
                showNativeDialog(exitDialogView);
                quitButton.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
                cancelButton.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
                quitButton.setTextColor(colorAccent);
                cancelButton.setTextColor(colorAccent);
                quitButton.setOnClickListener(view -> {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Quit_clicked_on_Dialog", bundle);
                    }
                    catch (Exception e)
                    {
                        Log.e("Translation Exception", e.toString());
                    }
                    // finishAffinity closes this activity and those below it in the task, which
                    // leads to onDestroy and its process exit.
                    finishAffinity();
                });
                builder.setView(exitDialogView);
                builder.setCancelable(true);
                AlertDialog exitDialog = builder.create();
                // A back press or outside tap clears the flag, so an ad arriving later is not put
                // into the closed dialog.
                exitDialog.setOnCancelListener(dialogInterface -> {
                    exitDialogShowing = false;
                });
                exitDialog.show();
                // Set after show(), so a dialog ad that loads from now on is put into this dialog.
                exitDialogShowing = true;
                cancelButton.setOnClickListener(view -> {
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Cancel_clicked_on_Exit_Dialog", bundle);
                    }
                    catch (Exception e)
                    {
                        Log.e("Translation Exception", e.toString());
                    }
                    exitDialog.dismiss();
                });
                if (exitDialog.getWindow() != null) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = (int) (displayMetrics.widthPixels * 0.75);
                    exitDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                }
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("AlertBox Exception",e.toString());
        }
    }

    public void loadBannerAd() {
        try
        {
            // The banner is taken from the layout, made visible and loaded. Any exception, for
            // example before the layout exists, is only logged, and the listener below is skipped
            // when the view is null.
            bannerAdView = findViewById(R.id.google_banner_adview);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setEnabled(true);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
        catch (Exception e)
        {
            Log.e("BannerAds Exception",e.toString());
        }

        // The listener is attached after loadAd has started. Every failure checks the banner retry
        // budget.
        if (bannerAdView != null) {
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Retries after 1.5 s while budget remains. After that, onBannerFailed removes
                    // the banner and the failure is logged with its error code.
                    if (bannerRetriesLeft > 0) {
                        bannerRetryHandler.postDelayed(bannerRetryRunnable, 1500L);
                    }
                    else {
                        onBannerFailed();
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                            bundle.putString("event_device", Build.MODEL);
                            bundle.putInt("error_code", loadAdError.getCode());
                            bundle.putString("error", loadAdError.getMessage());
                            firebaseAnalytics.logEvent("Banner_Ad_Load_Failed", bundle);
                        }
                        catch (Exception e) {
                            Log.e("Ad Exception Banner",e.toString());
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    Bundle bundle = new Bundle();
                    bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                    bundle.putString("event_device", Build.MODEL);
                    firebaseAnalytics.logEvent("Banner_Ad_Shown", bundle);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
                        bundle.putString("event_device", Build.MODEL);
                        firebaseAnalytics.logEvent("Banner_Ad_Click", bundle);
                    }
                    catch (Exception e) {
                        Log.e("Ad Exception Banner",e.toString());
                    }
                }
            });
        }
    }

    public void showRewardsDialog()
    {
        try
        {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("Rewards_clicked_on_NavBar", bundle);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.characters_limit_dialog, null);
                int colorPrim = getResources().getColor(getResources().getIdentifier(AppConfig.themeColor, "color", getPackageName()));
                int colorAccent = getResources().getColor(getResources().getIdentifier(AppConfig.textColor, "color", getPackageName()));
                SpannableStringBuilder sb = buildCharacterLimitMessage();
                TextView message = dialogView.findViewById(R.id.tv_dialog_body);
                message.setText(sb, TextView.BufferType.SPANNABLE);
                adLoadingProgress = dialogView.findViewById(R.id.ad_loading_progressBar);
                noAdsText = dialogView.findViewById(R.id.no_ads_textView);
                watchAdButton = dialogView.findViewById(R.id.watch_ad_btn);
                watchAdButton.setBackgroundTintList(ColorStateList.valueOf(colorPrim));
                watchAdButton.setTextColor(colorAccent);
                // Hides the button and shows the spinner, then shows a loaded ad or loads one to
                // show on arrival. The click is logged with the daily and total characters left.
                watchAdButton.setOnClickListener(view -> {
                    watchAdButton.setVisibility(View.GONE);
                    adLoadingProgress.setVisibility(View.VISIBLE);
                    if (rewardedAd != null) {
                        if (rewardedAd.isLoaded()) {
                            showRewardedAd();
                        }
                        else { showRewardedOnLoad = 1; if (rewardedAd!=null && !rewardedAd.isLoaded()){
                            loadRewardedAdWithCallbacks(); }
                        }
                    }
                    else {
                        showRewardedOnLoad = 1;
                        loadRewardedAdWithCallbacks();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("daily_characters_left",getDailyCharsLeft());
                    bundle1.putInt("total_characters_left",getTotalCharsLeft());
                    firebaseAnalytics.logEvent("WatchAd_Clicked_On_Rewards_Dialog", bundle1);
                });
                builder.setView(dialogView);
                builder.setCancelable(true);
                // Stored in the shared field, so the rewarded-ad callbacks can dismiss this dialog
                // or switch it to the no-ads message.
                rewardDialog = builder.create();
                ImageView crossImageView = dialogView.findViewById(R.id.limit_dialog_close_btn);
                crossImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                crossImageView.setOnClickListener(view -> rewardDialog.dismiss());
                rewardDialog.show();
                if (rewardDialog.getWindow() != null) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = (int) (displayMetrics.widthPixels * 0.75);
                    rewardDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rewardDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                }
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("AlertBox Exception",e.toString());
        }

    }
}
