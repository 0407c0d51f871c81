// Stand-in for the colorpreference library's ColorPreference: picks one of its entryValues colours.
package com.kizitonwose.colorpreference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class ColorPreference extends Preference {

    private final int[] colors;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        int arrayId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entryValues", 0);
        colors = context.getResources().getIntArray(arrayId);
    }

    public int getValue() {
        return getPersistedInt(colors[0]);
    }

    @Override
    public CharSequence getSummary() {
        return swatch(getValue());
    }

    @Override
    protected void onClick() {
        CharSequence[] choices = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++)
            choices[i] = swatch(colors[i]);
        new AlertDialog.Builder(getContext()).setTitle(getTitle()).setItems(choices, (dialog, which) -> {
            persistInt(colors[which]);
            notifyChanged();
        }).show();
    }

    // The colour's #RRGGBB text on that colour, in black or white, whichever reads better.
    private static CharSequence swatch(int color) {
        SpannableString text = new SpannableString(String.format(" #%06X ", color & 0xFFFFFF));
        text.setSpan(new BackgroundColorSpan(color), 0, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE), 0, text.length(), 0);
        return text;
    }
}
