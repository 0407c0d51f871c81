/*
 * Hosts the settings screen and, when created, colors its action bar, title, back arrow and status
 * bar from AppConfig. Colors travel as resource names looked up at run time; the status bar uses
 * the name plus Dark, so both resources must exist. SettingsFragment calls the public apply and
 * log methods when a preference changes. The log methods send Firebase Analytics events and need
 * firebaseAnalytics to be set in onCreate first.
 */
package com.eltevik.indonesian_english.translator.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import core.common.shared.base.config.AppConfig;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltevik.indonesian_english.translator.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Null until onCreate. A log call made before then throws NullPointerException inside its try,
     * and that exception is only logged.
     */
    FirebaseAnalytics firebaseAnalytics;

    //---logs the font size change
    public void logFontSizeChanged(int fontSize)
    {
        // Any failure is written to the verbose log and dropped, so analytics never interrupts a
        // settings change.
        try {
            Bundle params = new Bundle();
            // All three events share these parameters: the display name of the current locale's
            // country and the device model.
            params.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            params.putString("event_device", Build.MODEL);
            params.putInt("font_size", fontSize);
            firebaseAnalytics.logEvent("Font_Size_changed", params);
        }catch (Exception e){
            Log.v("Exception", e.toString());
        }
    }

    //---logs the text color change
    public void logTextColorChanged(String color)
    {
        try {
            Bundle params = new Bundle();
            params.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            params.putString("event_device", Build.MODEL);
            params.putString("text_color", color);
            firebaseAnalytics.logEvent("Text_Color_changed", params);
        }catch (Exception e){
            Log.v("Exception", e.toString());
        }
    }

    //---logs the theme color change
    public void logThemeColorChanged(String color)
    {
        try {
            Bundle params = new Bundle();
            params.putString("event_location", getResources().getConfiguration().locale.getDisplayCountry());
            params.putString("event_device", Build.MODEL);
            params.putString("theme_color", color);
            firebaseAnalytics.logEvent("Theme_Color_changed", params);
        }catch (Exception e){
            Log.v("Exception", e.toString());
        }
    }

    //-----Apply text color to the title and back arrow
    public void applyTitleBarColor(String color) {
         // getIdentifier returns 0 when no color resource has this name, and getColor(0) then
         // throws Resources.NotFoundException. For example, blue must exist as R.color.blue.
         int colorValue = getResources().getColor(getResources().getIdentifier(color, "color", getPackageName()));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is drawn by this TextView so that it can take colorValue.
            TextView textView = new TextView(this);
            textView.setText(getResources().getString(R.string.app_name));
            textView.setTextColor(colorValue);
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);
            // setDisplayOptions with a single flag clears every other option, home-as-up included,
            // which is why both are switched back on below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(textView);

            Drawable arrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP tints the arrow's opaque pixels with colorValue and keeps its shape.
            arrowDrawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(arrowDrawable);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

    }

    //-----Apply theme color to the action bar and status bar---
    public void applyColorTheme(String color) {

        // A theme of blue reads blueDark for the status bar and blue for the action bar.
        int statusBarColor = getResources().getColor(getResources().getIdentifier((color + "Dark"), "color", getPackageName()));
        int colorValue = getResources().getColor(getResources().getIdentifier(color, "color", getPackageName()));

        Log.v("colorSel","val-" + colorValue);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colorValue));
        }

        Window window = getWindow();
        // The status bar color only shows once translucency is cleared and the window draws the
        // system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Applies whatever AppConfig holds now; SettingsFragment updates those fields on each
        // change.
        applyColorTheme(AppConfig.themeColor);
        applyTitleBarColor(AppConfig.textColor);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            // The up arrow enabled above closes this screen.
            case android.R.id.home :
                finish();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

}
