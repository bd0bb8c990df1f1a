/*
 * Checks the home screen against the in-process server. It covers fetching and storing the ad
 * keys, showing the referral wallet and its redeem button, and each card starting its screen. It
 * also checks that share sends the referral code, and that an id the server does not know logs the
 * user out.
 */
package com.fensatix;

import android.content.Intent;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.fensatix.activity.HomePage;
import com.fensatix.activity.LoginPage;
import com.fensatix.activity.MyTeamActivity;
import com.fensatix.activity.NotificationActivity;
import com.fensatix.activity.OfferWall;
import com.fensatix.activity.Referral_Wallet_Activity;
import com.fensatix.activity.ShoppingActivity;
import com.fensatix.activity.HelpActivity;
import com.fensatix.activity.TaskPage1Activity;
import com.fensatix.activity.UploadOfferActivity;
import com.fensatix.activity.VideoActivity;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.NetworkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: ad keys, the referral wallet, and every card. */
public class HomeTest extends AppTest {

    @Test
    public void homeStoresTheAdKeysAndShowsTheReferralWallet() throws Exception {
        String userId = signIn("9200000001");
        // The ad keys are cleared so the home screen has to fetch them again from the server.
        prefs("Ad_Keys").edit().clear().commit();
        // Counts the finished requests to the key-list address through a listener on the shared
        // queue; the wait below needs two of them along with the share text.
        final int[] keyAnswers = {0};
        RequestQueue.RequestFinishedListener<Object> keyListener = (Request<Object> request) -> {
            keyAnswers[0] += request.getUrl().equals(ApiUrls.keyListUrl) ? 1 : 0;
        };
        NetworkUtils.requestQueue(context()).addRequestFinishedListener(keyListener);
        final HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        waitUntil(() -> text(home, R.id.txt_share_and_earn).equals("Share & Earn 10 Rs") && keyAnswers[0] == 2);
        // The listener is removed because the queue is shared, so later tests must not keep
        // counting through it.
        NetworkUtils.requestQueue(context()).removeRequestFinishedListener(keyListener);
        // With the keys fetched, the top and bottom ad containers hold one view each.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frame_ad_layoutabove)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frame_ad_layout)).getChildCount());
        assertEquals("fx-fullscreen-unit", prefs("Ad_Keys").getString("google_full_screen_key", ""));
        assertEquals(5, prefs("Ad_Keys").getInt("timer_time", 0));
        assertEquals("Your Referral Wallet : 0 Rs", text(home, R.id.txt_referral_wallet));
        // With an empty wallet the redeem button stays hidden, and home has also stored a
        // non-empty gcm_no for this user on the server.
        assertFalse(shown(home, R.id.btn_redeem_refer_amount));
        assertTrue(server().user(userId).get("gcm_no").length() > 0);

        // A join with the owner's code adds 10 Rs to the owner's wallet; the owner's id is then
        // restored, since join signs the new user in.
        join("9200000002", server().user(userId).get("referral_code"));
        prefs("My").edit().putString("user_id", userId).commit();
        final HomePage again = Robolectric.buildActivity(HomePage.class).setup().get();
        // The redeem button shows once the wallet holds money.
        waitUntil(() -> shown(again, R.id.btn_redeem_refer_amount));
        assertEquals("Your Referral Wallet : 10 Rs", text(again, R.id.txt_referral_wallet));
    }

    @Test
    public void everyCardOpensItsScreen() throws Exception {
        int[] cards = {R.id.startEarning, R.id.notifications, R.id.shopping, R.id.offerwall, R.id.help,
                R.id.rlt_referral_wallet, R.id.crd_funny_videos, R.id.crd_funny_photos, R.id.btn_redeem_refer_amount};
        Class<?>[] screens = {TaskPage1Activity.class, NotificationActivity.class, ShoppingActivity.class, OfferWall.class,
                HelpActivity.class, MyTeamActivity.class, VideoActivity.class, UploadOfferActivity.class, Referral_Wallet_Activity.class};
        String userId = signIn("9200000003");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Cards and screens pair by index, so both arrays must keep the same order and length.
        for (int i = 0; i < cards.length; i++) {
            click(home, cards[i]);
            started(screens[i]);
        }

        // The test waits for the share text to arrive before tapping share, and the shared text
        // must carry this user's referral code.
        waitUntil(() -> text(home, R.id.txt_share_and_earn).equals("Share & Earn 10 Rs"));
        click(home, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server().user(userId).get("referral_code")));
        // Share starts only the chooser and no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnknownUserIsLoggedOut() throws Exception {
        signIn("9200000004");
        // With an id the server does not know, home logs out: the stored id becomes empty and the
        // ad keys are cleared.
        prefs("My").edit().putString("user_id", "999").commit();
        Robolectric.buildActivity(HomePage.class).setup();
        started(LoginPage.class);
        assertEquals("", prefs("My").getString("user_id", null));
        assertFalse(prefs("Ad_Keys").contains("google_banner_key"));
    }
}
