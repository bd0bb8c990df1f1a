/*
 * Launches MainActivity and follows its Start button. Without a stored user, the first test waits
 * for the rules page, prints it, saves the drawn screen as a PNG and expects LoginPage next. With
 * a signed-in user, Start shows an ad whose closing opens HomePage, and back on a fresh instance
 * finishes it after its ad is closed.
 */
package com.fensatix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.fensatix.activity.HomePage;
import com.fensatix.activity.LoginPage;
import com.fensatix.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher opens it: the README's start command runs this test, which
 * prints what the first screen shows and saves it as target/start-screen.png.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheRulesThenStartOpensLogin() throws Exception {
        server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final WebView rulesView = (WebView) activity.findViewById(R.id.wb_rules);
        // The rules reach the WebView after setup, so the test waits until the shadow has recorded
        // loaded data.
        waitUntil(() -> shadowOf(rulesView).getLastLoadData() != null);
        String rules = shadowOf(rulesView).getLastLoadData().data;
        System.out.println("First screen: the rules page\n" + rules + "\n[" + text(activity, R.id.start) + "]");
        assertTrue(rules.contains("referral code"));

        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the stream fails to open if the
            // target folder does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(activity, R.id.start);
        started(LoginPage.class);
    }

    @Test
    public void startShowsTheAdThenOpensHomeForAStoredUserAndBackLeaves() throws Exception {
        signIn("9000000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.start);
        // The screen finishes at the click, before the ad is closed; HomePage is expected only
        // after Close, child 1.
        assertTrue(controller.get().isFinishing());
        openAd().getChildAt(1).performClick();
        started(HomePage.class);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        openAd().getChildAt(1).performClick();
        assertTrue(again.isFinishing());
    }
}
