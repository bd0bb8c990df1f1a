package com.fensatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensatix.constant.ApiUrls;
import com.fensatix.server.FensatixServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the server replacement running in-process at the address ApiUrls
 * points at, a signed-in user, and waiting for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static FensatixServer server;

    /** The in-process server; null where one already answers at that address (the README's). */
    protected static FensatixServer server() throws Exception {
        if (server == null) {
            try {
                server = FensatixServer.start(URI.create(ApiUrls.BASE_URL).getPort(), "stubs/server/server.properties");
            } catch (BindException alreadyRunning) {
                return null;
            }
        }
        return server;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user on the server, stored as the app's signed-in user with the server's ad keys. */
    protected String signIn(String mobile) throws Exception {
        String userId = server().addUser(mobile);
        context().getSharedPreferences("My", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit();
        context().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE).edit()
                .putString("google_banner_key", "fx-banner-unit")
                .putString("google_full_screen_key", "fx-fullscreen-unit")
                .putString("google_video_key", "fx-video-unit")
                .putInt("timer_time", 5).commit();
        return userId;
    }

    /** Lets the main looper run until the condition holds, as the server's answers arrive. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
