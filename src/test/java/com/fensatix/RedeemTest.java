/*
 * Drives ReedeemActivity for the main wallet and Referral_Wallet_Activity for the referral wallet,
 * checking each request in the server's redeem records, the user's balances, the Redeem_status
 * preferences and the screen started next. Each test signs a user in, funds a wallet where needed,
 * types an amount and calls submit. The last test checks that back on a reopened screen finishes
 * it once the ad is closed.
 */
package com.fensatix;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatix.activity.HomePage;
import com.fensatix.activity.LoginPage;
import com.fensatix.activity.ReedeemActivity;
import com.fensatix.activity.Referral_Wallet_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Redeem requests against the wallet and the referral wallet, and their history. */
public class RedeemTest extends AppTest {

    @Test
    public void aCoveredRedeemIsRecordedTodayThenListedInHistory() throws Exception {
        String userId = signIn("9400000001");
        // Credits 7 to the main wallet; redeeming 4 below leaves the 3 checked after the request.
        post("log", "user_id=" + userId + "&task_no=VIEW&amount=7");
        ReedeemActivity redeem = Robolectric.buildActivity(ReedeemActivity.class).setup().get();
        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("4");
        submit(redeem, "9400000001");
        started(HomePage.class);
        assertEquals("9400000001", server().redeems(userId).get(0).get("paytm_no"));
        assertEquals("2", server().redeems(userId).get(0).get("redeem_method_id"));
        assertEquals("main", server().redeems(userId).get(0).get("wallet"));
        assertEquals("3", server().user(userId).get("wallet"));
        assertEquals("1", prefs("Redeem_status").getString("Status", ""));
        // Status 1 with today's date in dd-MMM-yyyy is the pair TaskTest stores to make the task
        // page hide its tasks.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), prefs("Redeem_status").getString("current_date", ""));

        final ReedeemActivity again = Robolectric.buildActivity(ReedeemActivity.class).setup().get();
        click(again, R.id.btn_redeem_history);
        final ListView history = (ListView) again.findViewById(R.id.rec_redeem_history);
        // The history adapter is set later than the click, so the test waits for it; row 0 is then
        // built through the adapter to read its amount.
        waitUntil(() -> history.getAdapter() != null);
        assertFalse(shown(again, R.id.lnr_redeem_request));
        TextView amount = (TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.txt_amount);
        assertEquals("Amount : 4 Rs", amount.getText().toString());
    }

    @Test
    public void refusedRedeemsShowWhyAndAnUnknownUserIsLoggedOut() throws Exception {
        String userId = signIn("9400000002");
        ReedeemActivity redeem = Robolectric.buildActivity(ReedeemActivity.class).setup().get();
        submit(redeem, "");
        // A missing Paytm number is refused at once: the toast is read with no wait.
        assertEquals("Enter paytm no", toast());
        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("5");
        submit(redeem, "9400000002");
        // A new user's main wallet holds 0, so 5 exceeds the balance; no redeem record and no
        // Status are written.
        waitUntil(() -> "Insufficient balance".equals(toast()));
        assertTrue(server().redeems(userId).isEmpty());
        assertFalse(prefs("Redeem_status").contains("Status"));

        // An id the server does not know sends the user to LoginPage and sets user_id to an empty
        // string, which the null default tells apart from a missing key.
        prefs("My").edit().putString("user_id", "999").commit();
        submit(Robolectric.buildActivity(ReedeemActivity.class).setup().get(), "9400000002");
        started(LoginPage.class);
        assertEquals("", prefs("My").getString("user_id", null));
    }

    @Test
    public void theReferralWalletPaysItsOwnRedeem() throws Exception {
        String userId = signIn("9400000003");
        join("9400000004", server().user(userId).get("referral_code"));
        // The join credits this user's referral wallet with 10; storing this user again makes the
        // screen act for it.
        prefs("My").edit().putString("user_id", userId).commit();
        Referral_Wallet_Activity redeem = Robolectric.buildActivity(Referral_Wallet_Activity.class).setup().get();
        ((EditText) redeem.findViewById(R.id.edt_redeem_amount)).setText("6");
        submit(redeem, "9400000003");
        // On success this screen closes itself, so the test waits for that rather than for a
        // started screen.
        waitUntil(redeem::isFinishing);
        assertEquals("referral", server().redeems(userId).get(0).get("wallet"));
        assertEquals("2", server().redeems(userId).get(0).get("redeem_method_id"));
        // 10 minus the 6 redeemed leaves 4, and the main wallet stays at 0.
        assertEquals("4", server().user(userId).get("referral_wallet"));
        assertEquals("0", server().user(userId).get("wallet"));
    }

    @Test
    public void backOnAReopenedRedeemScreenClosesItAfterTheAd() throws Exception {
        signIn("9400000005");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(ReedeemActivity.class, Referral_Wallet_Activity.class)) {
            // The first opening is finished before the screen is built again, so back is tried on
            // a second opening.
            Robolectric.buildActivity(screen).setup().get().finish();
            Activity reopened = Robolectric.buildActivity(screen).setup().get();
            reopened.onBackPressed();
            // Child 1 of the ad screen is its Close button; the screen is checked as finishing
            // after it.
            openAd().getChildAt(1).performClick();
            assertTrue(reopened.isFinishing());
        }
    }

    /**
     * Sets the Paytm number and presses redeem; callers type the amount first, and an empty number
     * is passed for the refusal case.
     */
    private static void submit(Activity redeem, String paytmNo) {
        ((EditText) redeem.findViewById(R.id.edt_paytm_no)).setText(paytmNo);
        click(redeem, R.id.btn_redeem_amount);
    }
}
