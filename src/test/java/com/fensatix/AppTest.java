package com.fensatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatix.activity.HomePage;
import com.fensatix.activity.LoginPage;
import com.fensatix.activity.VerifyOTP;
import com.google.android.gms.ads.AdActivity;

import com.fensatix.constant.ApiUrls;
import com.fensatix.server.FensatixServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the server replacement running in-process at the address ApiUrls
 * points at, a signed-in user, and waiting for the server's answers on the main looper. All share
 * one sandbox (real graphics, for the start screen's picture), so they share the one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    private static FensatixServer server;

    /** The in-process server; null where one already answers at that address (the README's). */
    protected static FensatixServer server() {
        if (server == null) {
            try {
                server = FensatixServer.start(URI.create(ApiUrls.BASE_URL).getPort(), "stubs/server/server.properties");
            } catch (BindException alreadyRunning) {
                return null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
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
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the app starts the activity of that class, or an intent with that action. */
    protected static Intent started(final String classOrAction) throws InterruptedException {
        final Intent[] found = {null};
        waitUntil(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
                found[0] = classOrAction.equals(name) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static Intent started(Class<?> activityClass) throws InterruptedException {
        return started(activityClass.getName());
    }

    /** A new user who logs in through LoginPage and VerifyOTP, with the OTP the server sent. */
    protected String join(String mobile, String referralCode) throws Exception {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mob)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_referral)).setText(referralCode);
        click(login, R.id.sendOTp);
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, started(VerifyOTP.class)).setup().get();
        ((EditText) verify.findViewById(R.id.edt_otp)).setText(server().otp(mobile));
        click(verify, R.id.verifyOTP);
        started(HomePage.class);
        return prefs("My").getString("user_id", "");
    }

    /** The ad clicks the server recorded for that user, with their kind. */
    protected static List<String> clicks(String userId) {
        List<String> kinds = new ArrayList<>();
        for (Map<String, String> click : server().clicks()) {
            if (click.get("user_id").equals(userId)) {
                kinds.add(click.get("from"));
            }
        }
        return kinds;
    }

    protected SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Posts a form to the server, as another client of it would. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next();
        }
    }

    /** Opens the full-screen ad the app just showed, as the system would. */
    protected static ViewGroup openAd() throws InterruptedException {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, started(AdActivity.class)).setup().get();
        return (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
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

    /** The row at that position, once the list has laid out its rows. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
