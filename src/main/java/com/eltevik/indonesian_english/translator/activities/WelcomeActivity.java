package com.eltevik.indonesian_english.translator.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core.common.shared.base.config.AppConfig;

import com.eltevik.indonesian_english.translator.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

     long splashDelay = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
         // Two timers run back to back: the outer waits SPLASH_SCREEN_DELAY, then the inner waits
         // splashDelay and finishes. The screen therefore stays up for the sum of the two delays.
         new Timer().schedule( new TimerTask() {
            public void run() {
                try{
                    splashDelay = AppConfig.WELCOME_ACTIVITY_DELAY;
                }
                catch (Exception e){
                    // Falls back to 500 ms if reading the configured delay throws.
                    splashDelay = 500;
                }
                finally{

                    //--- close the welcome screen after the delay---
                    new Timer().schedule( new TimerTask() {
                        public void run() {
                            finish();
                        }
                    }, splashDelay);
                }

            } }, AppConfig.SPLASH_SCREEN_DELAY);
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on the welcome screen
    }
}
