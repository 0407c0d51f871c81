/*
 * Checks the intent's action against a string resource, reads the package name from an extra, and
 * tries to open the store app's market URI for it. If no activity can handle that URI, it opens
 * the same package's web page instead. Any other action is ignored.
 */
package com.eltevik.indonesian_english.translator.broadcast;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eltevik.indonesian_english.translator.R;

/**
 * Receives the update button of the push notification and opens the store page of the package
 * that the notification carries.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals with a null or different action is false, so such intents fall through and
        // nothing is started.
        if (context.getString(R.string.action_update).equals(intent.getAction())) {
            String packageName = intent.getStringExtra(context.getString(R.string.notification_package_key));
            try {
                openUri(context, "market://details?id=" + packageName);
            }
            catch (ActivityNotFoundException e) {
                // Reached only when startActivity throws ActivityNotFoundException, meaning no
                // installed app handles the market scheme.
                openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
            }
        }
    }

    private void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The context here is a receiver's rather than an activity's, and starting an activity
        // from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
