/*
 * Tests the app's handling of push messages and of the launch extras that a notification tap
 * carries. push runs MyFirebaseMessagingService on a RemoteMessage, then reads back the
 * notification posted under id 99, or null when none was posted. Launch extras go in through
 * AppHost.start. Intents started by the main activity are read from its shadow. Intents from the
 * notification's action button are read from the application's shadow, because a receiver starts
 * them, not the activity.
 */
package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltevik.indonesian_english.translator.R;
import com.eltevik.indonesian_english.translator.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import core.common.shared.base.config.AppConfig;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private static Notification push(RemoteMessage message) {
        // setupService builds the service through its lifecycle, so onMessageReceived runs with a
        // working context.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        // 99 is the notification id the tests expect the service to post under. A null result
        // means nothing was posted with it.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(99);
    }

    @Test
    public void openedWithAPackageOrALinkShowsItsPage() throws Exception {
        // A package extra opens that package's web store page, with FLAG_ACTIVITY_NEW_TASK set.
        MainActivity main = AppHost.start(Collections.singletonMap("package", "com.example.dictionary"));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dictionary", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        main = AppHost.start(Collections.singletonMap("link", "https://example.com/tips"));
        assertEquals("https://example.com/tips", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void openedWithAnActionShowsTheRewardsOrGrantsExtraRewards() throws Exception {
        // Later starts reuse the same process. AppHost.dialog returns the newest dialog that
        // matches the id and text.
        AppHost.start(Collections.singletonMap("action", "open_rewards"));
        assertTrue(AppHost.dialog(R.id.watch_ad_btn).isShowing());

        // extra_rewards takes the dialog heading and the amount from the extras. Accepting adds
        // 300 to AppConfig.bonusChars once the looper has run.
        AppHost.start(Map.of("action", "extra_rewards", "reward_heading", "A gift", "reward_amount", "300"));
        Dialog extra = AppHost.dialog(R.id.extra_dialog_heading, "A gift");
        assertEquals("Watch a short video to get 300 bonus characters.",
                ((TextView) extra.findViewById(R.id.tv_dialog_body)).getText().toString());
        extra.findViewById(R.id.extra_yes_btn).performClick();
        AppHost.idle();
        assertEquals(300, AppConfig.bonusChars);
    }

    @Test
    public void openedWithAMessageShowsItInADialog() throws Exception {
        MainActivity main = AppHost.start(Collections.singletonMap("message", "A new update is ready"));
        AlertDialog message = (AlertDialog) AppHost.dialog(android.R.id.message, "A new update is ready");
        // For this message, the positive button opens the app's own store page.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        AppHost.start(Collections.singletonMap("message", "Thanks for translating with us"));
        message = (AlertDialog) AppHost.dialog(android.R.id.message, "Thanks for translating with us");
        // This other message gets a plain Okay button instead.
        assertEquals("Okay", message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void dataPushBecomesANotificationThatOpensTheMessageAndWhoseButtonOpensTheStore() throws Exception {
        // A data-only message: title, message and button become the title, the text and the action
        // label, and package_name selects the store page.
        Notification notification = push(new RemoteMessage.Builder("app").addData("title", "New version")
                .addData("message", "Update for faster translations").addData("package_name", "com.example.next")
                .addData("button", "Get it").build());
        ShadowNotification shown = shadowOf(notification);
        assertEquals("New version", shown.getContentTitle());
        assertEquals("Update for faster translations", shown.getContentText());
        assertEquals("Get it", notification.actions[0].title);

        // Sending the action's PendingIntent runs NotificationActionReceiver. It starts the market
        // intent from the application context, so the intent is read from the application shadow.
        notification.actions[0].actionIntent.send();
        AppHost.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.next", store.getDataString());

        // The tap intent targets MainActivity and carries the message extra. It is fed back
        // through start to check that the dialog appears.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        AppHost.start(Collections.singletonMap("message", tap.getStringExtra("message")));
        assertNotNull(AppHost.dialog(android.R.id.message, "Update for faster translations"));
    }

    @Test
    public void aSecondPushBeforeTheFirstIsUsedCarriesItsOwnMessageAndPackage() throws Exception {
        // Both pushes post under id 99, so the second replaces the first. Its intents must still
        // carry the second message and package, not the first's.
        push(new RemoteMessage.Builder("app").addData("message", "First").addData("package_name", "com.example.first").build());
        Notification second = push(new RemoteMessage.Builder("app").addData("message", "Second")
                .addData("package_name", "com.example.second").build());
        assertEquals("Second", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("message"));
        second.actions[0].actionIntent.send();
        AppHost.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.second", store.getDataString());
    }

    @Test
    public void missingFieldsGetDefaultsAndANullButtonIsLeftOut() throws Exception {
        // A button value of the text "null" leaves the action out completely, while a missing
        // title and message get default texts.
        Notification notification = push(new RemoteMessage.Builder("app").addData("button", "null").build());
        assertEquals("Update", shadowOf(notification).getContentTitle());
        assertEquals("A new Update is available! Update now", shadowOf(notification).getContentText());
        assertNull(notification.actions);

        // With no button field the action is labelled Update. With no package_name it opens the
        // app's own store page.
        notification = push(new RemoteMessage.Builder("app").build());
        assertEquals("Update", notification.actions[0].title);
        notification.actions[0].actionIntent.send();
        AppHost.idle();
        String ownPage = "market://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(ownPage, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPushWithANotificationPartIsLeftToTheSystem() {
        // A message with a notification part posts nothing under id 99, so push returns null.
        assertNull(push(new RemoteMessage.Builder("app").addData("title", "Hello").setNotification().build()));
    }
}
