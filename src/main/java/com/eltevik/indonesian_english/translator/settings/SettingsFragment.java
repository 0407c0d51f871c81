/*
 * Loads the settings preferences and, while the fragment lives, reacts to each change in their
 * shared preferences. A changed key is mapped to its AppConfig field and pushed to
 * MainActivity.instance. Colors and font size also go to the hosting SettingsActivity, which logs
 * an analytics event; color changes also recolor its bars. Colors arrive as ints and become
 * resource names through a fixed table, so only listed colors take effect. MainActivity.instance
 * must be set whenever a change arrives, or the apply methods throw NullPointerException.
 */
package com.eltevik.indonesian_english.translator.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import core.common.shared.base.config.AppConfig;

import com.kizitonwose.colorpreference.ColorPreference;
import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.activities.MainActivity;
import com.eltevik.indonesian_english.translator.custom.SeekBarDialog;

// Fragment for the settings menu
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_pref);

        // The listener hears every key in the shared preferences file. Keys with no preference on
        // this screen give null from findPreference and are skipped.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Summaries start from the stored values; the pitch and speech cases below refresh them.
        updatePitchSpeedSummaries();
    }

    //----without it the listener will leak and can create an unexpected behaviour ----
    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference preference = findPreference(key);
        if (preference != null) {
            Log.v("prefchange", preference.getKey());
            String settingKey = preference.getKey();
            switch (settingKey) {

                case "PREF_FONTSIZE_LIST": {
                    // ListPreference stores its value as a string, so every entry value must parse
                    // as an integer.
                    AppConfig.fontSize = Integer.parseInt(((ListPreference) preference).getValue());
                    // Update font size
                    applyFontSize(AppConfig.fontSize);
                    break;
                }

                case "PREF_COLOR_PICKER": {

                    String colorName = getColorName(((ColorPreference) preference).getValue());
                    // An unlisted color leaves AppConfig and the screen unchanged, although the
                    // preference has already stored the new int.
                    if (colorName != null) {
                        AppConfig.themeColor = colorName;
                        applyThemeColor(colorName);
                    }
                    break;
                }

                case "PREF_TEXT_COLOR": {

                    String colorName = getColorName(((ColorPreference) preference).getValue());
                    if (colorName != null) {
                        AppConfig.textColor = colorName;
                        applyTextColor(colorName);
                    }
                    break;
                }

                // Fires on each seek bar step, because SeekBarDialog persists while the user
                // drags, so the summary and the pitch follow the bar live.
                case "PREF_PITCH_RATE": {
                    SeekBarDialog seekBarPreference = (SeekBarDialog) preference;
                    Log.v("dialogpref", "changepitch" + seekBarPreference.getSavedValue());
                    preference.setSummary(String.valueOf(seekBarPreference.getSavedValue()));
                    applyPitchRate(seekBarPreference.getSavedValue());
                    break;
                }

                case "PREF_SPEECH_RATE": {
                    SeekBarDialog seekBarPreference = (SeekBarDialog) preference;
                    Log.v("dialogpref", "changespeech" + seekBarPreference.getSavedValue());
                    preference.setSummary(String.valueOf(seekBarPreference.getSavedValue()));
                    applySpeechRate(seekBarPreference.getSavedValue());
                    break;
                }

            }

        }
    }


    /**
     * Drops the alpha byte and matches the rest: 0xFF2196F3 gives FF2196F3, then #2196F3, which
     * returns blue. An alpha of at least 0x10 is assumed, so that the hex string has eight digits;
     * shorter strings match nothing, and one under two characters makes substring throw. Each
     * returned name must be a color resource, and theme colors also need a Dark variant.
     */
    private String getColorName(int value){
        String val = Integer.toHexString(value).toUpperCase();
        val = "#" + val.substring(2);
        Log.v("colorPrefhex","hex" + val);
        switch(val) {
            case "#3F51B5":
                return "indigo";
            case "#2196F3":
                return "blue";
            case "#03A9F4":
                return "light_blue";
            case "#9C27B0":
                return "purple";
            case "#673AB7":
                return "deep_purple";
            case "#A64DFF":
                return "violet";
            case "#009688":
                return "teal";
            case "#4CAF50":
                return "green";
            case "#8BC34A":
                return "light_green";
            case "#FF5722":
                return "deep_orange";
            case "#FF9800":
                return "orange";
            case "#FFC107":
                return "amber";
            case "#795548":
                return "brown";
            case "#607D8B":
                return "blue_grey";
            case "#616161":
                return "grey";
            case "#996633":
                return "light_brown";
            case "#FFFFFF":
                return "white";
            case "#000000":
                return "black";
        }
        return null;
    }

    private void applyFontSize(final int size)
    {
        AppConfig.fontSize = size;
        // MainActivity.instance is static and must be non-null here.
        MainActivity.instance.setFontSize(size);
        // getActivity returns null once the fragment is detached; then only MainActivity is
        // updated and nothing is logged.
        SettingsActivity parent = (SettingsActivity) getActivity();
        if(parent != null)
            parent.logFontSizeChanged(size);

    }

    //----- apply text color to the title bar
    private void applyTextColor(String colorName){
        MainActivity.instance.applyTextColor(colorName);
        SettingsActivity parent = (SettingsActivity) getActivity();
        if(parent != null) {
            parent.applyTitleBarColor(colorName);
            parent.logTextColorChanged(colorName);
        }

    }

    //-show the saved pitch and speech rates as summaries
    private void updatePitchSpeedSummaries()
    {
        // settings_pref must define both keys as SeekBarDialog, else the cast fails or setSummary
        // throws NullPointerException.
        SeekBarDialog preference = (SeekBarDialog) findPreference("PREF_PITCH_RATE");
        preference.setSummary(String.valueOf(preference.getSavedValue()));

        preference = (SeekBarDialog) findPreference("PREF_SPEECH_RATE");
        preference.setSummary(String.valueOf(preference.getSavedValue()));


    }

    //---- pitch rate
    private void applyPitchRate(int rate)
    {
        // The rate is stored in AppConfig and pushed to the running MainActivity, the same as in
        // applySpeechRate below.
        AppConfig.ttsPitch = rate;
        MainActivity.instance.setTtsPitch(rate);
    }
    //---- speech
    private void applySpeechRate(int rate)
    {
        AppConfig.ttsSpeechRate = rate;
        MainActivity.instance.setTtsSpeechRate(rate);
    }

    //----
    private void applyThemeColor(String colorName)
    {
        // The action bars and status bars of both screens follow the new theme.
        MainActivity.instance.applyThemeColors(colorName);
        SettingsActivity parent = (SettingsActivity) getActivity();
        if(parent != null) {
            //----applyColor theme
            parent.applyColorTheme(colorName);
            parent.logThemeColorChanged(colorName);
        }

    }


}
