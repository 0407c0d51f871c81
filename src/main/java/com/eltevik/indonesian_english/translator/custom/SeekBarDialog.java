/*
 * Shows a seek bar in a preference dialog and saves its integer value to shared preferences on
 * every move, with a text view mirroring the number. The constructor reads an optional max
 * attribute from the XML. onBindDialogView then applies that maximum and loads the saved value.
 * Because saving happens while the user drags, the Ok button only closes the dialog.
 */
package com.eltevik.indonesian_english.translator.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevik.indonesian_english.translator.R;

public class SeekBarDialog extends DialogPreference
{

    private SeekBar seekBar;
    TextView valueTextView;
    int maxValue=0;

    public SeekBarDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(true);

        setDialogLayoutResource(R.layout.seekbar_dialog);

        getSavedValue();

        // Every XML attribute is checked by name, ignoring case. The max value must be a literal
        // integer, since Integer.parseInt throws NumberFormatException otherwise.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            String val = attrs.getAttributeValue(i);

            if (attr.equalsIgnoreCase("max"))
                maxValue = Integer.parseInt(val);
        }

    }

    public int getSavedValue()
    {
        // Returns 2 when nothing has been stored yet for this key.
        return getPersistedInt(2);
    }

    @Override
    protected void onBindDialogView(View view) {
        seekBar = view.findViewById(R.id.seekBar_dialog);
        valueTextView = view.findViewById(R.id.pitch_rate_textview);

        // Zero means no max attribute was found, so the layout's own maximum stays.
        if (maxValue != 0)
            seekBar.setMax(maxValue);


        //change pitch and speech
        seekBar.setKeyProgressIncrement(1);
        // Set before the listener is attached, so loading the saved value does not persist it a
        // second time.
        seekBar.setProgress(getSavedValue());
        valueTextView.setText(String.valueOf(getSavedValue()));


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Log.v("dialogseekbar","val-" + progress);

                valueTextView.setText(String.valueOf(progress));

                //Save progress
                if (shouldPersist())
                    persistInt(progress);
                else if (isPersistent())
                    Log.w("dialogpref","shouldPersist() returned false. Check if this preference has a key.");

            }
        });
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        seekBar.getProgress();
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        });
        // A null text leaves the dialog without a negative button.
        builder.setNegativeButton( null, null );
        super.onPrepareDialogBuilder(builder);
    }

}
