package com.eltevik.indonesian_english.translator.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltevik.indonesian_english.translator.R;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import core.common.shared.base.config.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for the tests: starts the app as Android does (launcher activity, the welcome
 * screen it opens, its result handed back), against the stub API server and the stand-ins.
 */
public final class AppHost {

    static HttpServer server;
    /** The MainActivity that the last start created. */
    public static ActivityController<? extends MainActivity> controller;
    private static final Map<Field, Object> defaults = new HashMap<>();

    static {
        try {
            // Retrofit and OkHttp pick their Android platform from the VM name, as on a device:
            // answers then come back on the main thread.
            String vmName = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
            new okhttp3.OkHttpClient();
            System.setProperty("java.vm.name", vmName);
            // Loads the activity classes once, as a device has them preloaded: a first onCreate
            // that takes a second lets the remote config arrive before the main screen's layout.
            Robolectric.buildActivity(AppCompatActivity.class).create();
            for (Field field : AppConfig.class.getFields()) {
                if (!Modifier.isFinal(field.getModifiers()))
                    defaults.put(field, field.get(null));
            }
        }
        catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Fresh app state, API calls to the stub server, stand-ins at their defaults. */
    public static void reset() throws Exception {
        if (server == null)
            server = stubserver.StubApiServer.start(0);
        for (Map.Entry<Field, Object> entry : defaults.entrySet())
            entry.getKey().set(null, entry.getValue());
        System.setProperty("translator.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        FirebaseRemoteConfig.setOverrides(Collections.emptyMap());
        MobileAds.setLoadsFail(false);
    }

    /** Starts the launcher activity with the given extras, runs the welcome screen and hands its result back. */
    public static MainActivity start(Map<String, String> extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        extras.forEach(launch::putExtra);
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).create();
        MainActivity main = controller.get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        // the main screen's layout comes 250 ms after onCreate, before the remote config is fetched
        idleFor(250);
        controller.start().postCreate(null).resume().visible();
        Activity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        waitFor(welcomeActivity::isFinishing);
        shadowOf(main).receiveResult(welcome, Activity.RESULT_CANCELED, null);
        // the text-to-speech engine reports that it is ready
        shadowOf(main.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return main;
    }

    public static MainActivity start() throws Exception {
        return start(Collections.emptyMap());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass while the screen draws its frames, as a display does, so that view animations run. */
    public static void frames(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 16) {
            idleFor(16);
            screen.draw(canvas);
        }
    }

    /** Runs the main looper until the condition holds, while time passes and other threads (timers, HTTP) work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idleFor(20);
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The text of the snackbar showing now, or null. */
    public static String snackbar(Activity activity) {
        idleFor(500);
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The last dialog shown that holds a view of that id (for alert dialogs, android.R.id.message with that text). */
    public static Dialog dialog(int viewId, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView view = shown.get(i).findViewById(viewId);
            if (view != null && (text == null || text.contentEquals(view.getText())))
                return shown.get(i);
        }
        return null;
    }

    public static Dialog dialog(int viewId) {
        return dialog(viewId, null);
    }

    /** The events that the app logged to analytics, oldest first. */
    public static List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("event ")).map(msg -> msg.split(" ")[1]).collect(Collectors.toList());
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", Activity.MODE_PRIVATE);
    }

    /** Remote config values that win over the defaults, as key, value, key, value... */
    public static void remoteConfig(String... keysAndValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        FirebaseRemoteConfig.setOverrides(values);
    }
}
