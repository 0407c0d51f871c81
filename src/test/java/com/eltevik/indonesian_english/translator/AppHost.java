package com.eltevik.indonesian_english.translator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltevik.indonesian_english.translator.activities.MainActivity;
import com.eltevik.indonesian_english.translator.activities.WelcomeActivity;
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
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for the tests: starts the app as Android does (launcher activity, the welcome
 * screen it opens, its result handed back), against the stub API server and the stand-ins.
 */
final class AppHost {

    static HttpServer server;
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
    static void reset() throws Exception {
        if (server == null)
            server = stubserver.StubApiServer.start(0);
        for (Map.Entry<Field, Object> entry : defaults.entrySet())
            entry.getKey().set(null, entry.getValue());
        System.setProperty("translator.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        FirebaseRemoteConfig.setOverrides(Collections.emptyMap());
        MobileAds.setLoadsFail(false);
    }

    /** Starts the launcher activity with the given extras, runs the welcome screen and hands its result back. */
    static MainActivity start(Map<String, String> extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        extras.forEach(launch::putExtra);
        MainActivity main = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idleFor(250);
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        Activity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome.intent).setup().get();
        waitFor(welcomeActivity::isFinishing);
        shadowOf(main).receiveResult(welcome.intent, Activity.RESULT_CANCELED, null);
        idle();
        return main;
    }

    static MainActivity start() throws Exception {
        return start(Collections.emptyMap());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while other threads (timers, HTTP) work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The text of the snackbar showing now, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
