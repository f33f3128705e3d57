package com.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.myapplication.common.MyPreference;
import com.myapplication.network.HttpClientController;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Runs each test against the stand-in server, with the app's own preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServer() {
        StandInServer.ensureRunning();
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the body as if the network were lost: pooled connections go and new ones reach a closed port. */
    protected static void offline(ThrowingRunnable body) throws Throwable {
        String port = System.getProperty("http.proxyPort");
        HttpClientController.Companion.getInstance().getHttpClient().connectionPool().evictAll();
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyPort", "1");
        try {
            body.run();
        } finally {
            System.clearProperty("http.nonProxyHosts");
            System.setProperty("http.proxyPort", port);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity has started another one, and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    protected static void pref(String key, String value) {
        MyPreference.INSTANCE.writeSharedPreferences(key, value);
    }

    protected static void loggedIn(boolean value) {
        MyPreference.INSTANCE.writeSharedPreferencesBool("IS_LOGGED_IN", value);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The stand-in server's own route that tells the OTP it sent to a number. */
    protected static String otpFor(String number) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("standin.port", "8765")
                + "/standin/otp?number=" + number).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
