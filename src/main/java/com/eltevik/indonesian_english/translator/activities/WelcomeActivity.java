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
         // Each timer is cancelled after its task, so that its thread ends.
         Timer splashTimer = new Timer();
         splashTimer.schedule( new TimerTask() {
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
                    Timer closeTimer = new Timer();
                    closeTimer.schedule( new TimerTask() {
                        public void run() {
                            finish();
                            closeTimer.cancel();
                        }
                    }, splashDelay);
                    splashTimer.cancel();
                }

            } }, AppConfig.SPLASH_SCREEN_DELAY);
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on the welcome screen
    }
}
