package com.eltevik.indonesian_english.translator.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.activities.MainActivity;
import com.eltevik.indonesian_english.translator.broadcast.NotificationActionReceiver;

/**
 * Turns data-only pushes into an update notification. Its button sends a package name to
 * NotificationActionReceiver.
 */
public class MyFirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.v("firebasemessage",remoteMessage.getData().toString());

        // Only messages without a notification payload are handled here.
        if (remoteMessage.getNotification() == null) {

            // Keys come from string resources, so the sender must use the same key names. Any
            // missing field gets a default below, and a missing package falls back to this app's
            // own package.
            String title = remoteMessage.getData().get(getString(R.string.notification_title_key));
            String message = remoteMessage.getData().get(getString(R.string.notification_msg_key));
            String pckgName = remoteMessage.getData().get(getString(R.string.notification_package_key));
            // If the sender passes the literal text "null" as the button text, the action button
            // is left out. An absent key gives "Update" instead.
            String buttonText = remoteMessage.getData().get(getString(R.string.notification_button_key));

            //---text can be dynamic---
            if (title == null)
                title = "Update";
            if (message == null)
                message = "A new Update is available! Update now";
            if (pckgName == null)
                pckgName = getPackageName();
            if (buttonText == null)
                buttonText = "Update";

            showNotification(title, message, pckgName, buttonText);
        }

    }

    //--- Display Notification----
    private void showNotification(String title, String msg, String pckgName, String buttonText) {
        PendingIntent pendingIntent;
        String NOTIFICATION_CHANNEL_ID;
        PendingIntent pendingMainIntent;

        // The fallback channel label is also used as the channel id. The channel created below
        // must use this same id, or nothing shows on API 26+.
        NOTIFICATION_CHANNEL_ID = getString(R.string.fcm_fallback_notification_channel_label);
        Intent appIntent = new Intent(this, NotificationActionReceiver.class);
        appIntent.setAction(getString(R.string.action_update));

        //store data in intent--- so as to get back the data and appi can be used in receiver class
        appIntent.putExtra(getString(R.string.notification_package_key), pckgName);
        // One-shot: the button's broadcast can be sent only once. The package name travels as an
        // extra keyed by notification_package_key; a newer push replaces an unused intent's extras.
        pendingIntent = PendingIntent.getBroadcast(this, 1, appIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent goMainIntent = new Intent(this, MainActivity.class);
        goMainIntent.putExtra(getString(R.string.notification_msg_key),msg);
        // SINGLE_TOP lets a MainActivity already on top receive the message through onNewIntent
        // instead of opening a second copy.
        goMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingMainIntent = PendingIntent.getActivity(this, 0, goMainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //---Add acton with button--
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(android.R.drawable.ic_media_play,buttonText, pendingIntent).build();

        //----- NotificationBuilder---
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(msg)
                .setColor(getResources().getColor(R.color.icon_blue))
                .setColorized(true)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingMainIntent);

        //---Add style with action button
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notificationBuilder.setStyle(bigTextStyle);

        //---action button not to be invisible
        if(!buttonText.equals("null"))
        notificationBuilder.addAction(action);

        //---to maintain notification singleton---
        int notificationId = 99;

        NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);

        //----You should always create your notification channels before posting any notifications----
        //-----must be set to begin with API 26+ to prevent the notifications from not showing at all in Android O
        //---- Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.firebase_message_channel);
            // Creating a channel that already exists does not reset it, so repeating this on every
            // message keeps user changes to the channel.
            NotificationChannel channel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // Because the id is fixed at 99, each new message replaces the previous notification
            // instead of stacking.
            notificationManager.notify( notificationId, notificationBuilder.build());
        }
    }

}
