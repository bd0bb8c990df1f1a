/*
 * Drives LoginPage and VerifyOTP under Robolectric and checks the outcome in the server's user
 * records and the stored preferences. The tests cover a referral join, input the login page
 * refuses, and a wrong OTP followed by an SMS. smsReceiver finds the receiver the OTP screen
 * registered, and sms builds the broadcast that receiver is handed, so the SMS path runs without a
 * device.
 */
package com.fensatix;

import android.content.Intent;
import android.widget.EditText;

import com.fensatix.activity.LoginPage;
import com.fensatix.activity.VerifyOTP;

import org.junit.Test;
import com.fensatix.constant.SmsBroadcastReciever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login with a mobile number, then the OTP the server sent. */
public class LoginTest extends AppTest {

    @Test
    public void mobileAndOtpLogTheUserInAndReferralCodeJoinsTheTeam() throws Exception {
        String referrer = signIn("9100000001");
        String newUser = join("9100000002", server().user(referrer).get("referral_code"));

        assertEquals("9100000002", server().user(newUser).get("mobile"));
        assertEquals(server().user(referrer).get("referral_code"), server().user(newUser).get("refered_by"));
        // One join is expected to credit the referrer's referral wallet with 10; the server's
        // values come back as strings.
        assertEquals("10", server().user(referrer).get("referral_wallet"));
    }

    @Test
    public void refusedMobilesAndServerMessagesStayOnTheLoginPage() throws Exception {
        server();
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        EditText mobile = (EditText) login.findViewById(R.id.edt_mob);
        // The first click has an empty field and the second five digits; each sets an error on the
        // field and starts no screen.
        click(login, R.id.sendOTp);
        assertEquals("Please enter mobile number", mobile.getError().toString());
        mobile.setText("98765");
        click(login, R.id.sendOTp);
        assertEquals("Please enter 10 digit mobile number", mobile.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        mobile.setText("9100000003");
        ((EditText) login.findViewById(R.id.edt_referral)).setText("NOSUCHCODE");
        click(login, R.id.sendOTp);
        // The referral code is refused in the server's reply, so the test waits for the toast
        // instead of reading it straight after the click.
        waitUntil(() -> "Invalid referral code".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrWrongOtpIsRefusedAndAnSmsFillsTheField() throws Exception {
        server();
        post("verify_mobile", "mobile=9100000004");
        // VerifyOTP is opened directly, skipping LoginPage, with these three extras and an empty
        // refered_by.
        Intent intent = new Intent(context(), VerifyOTP.class).putExtra("mobile", "9100000004").putExtra("veri_id", "0").putExtra("refered_by", "");
        ActivityController<VerifyOTP> controller = Robolectric.buildActivity(VerifyOTP.class, intent).setup();
        VerifyOTP verify = controller.get();
        EditText otp = (EditText) verify.findViewById(R.id.edt_otp);
        click(verify, R.id.verifyOTP);
        assertEquals("Please enter otp", otp.getError().toString());

        otp.setText("0000");
        click(verify, R.id.verifyOTP);
        waitUntil(() -> "Invalid OTP".equals(toast()));
        // A refused code must leave no user_id under the My preferences.
        assertEquals("", prefs("My").getString("user_id", ""));

        SmsBroadcastReciever receiver = smsReceiver();
        // The screen's own receiver gets the broadcast and copies the four digits of the body into
        // the OTP field.
        receiver.onReceive(verify, sms("Your Fensatix OTP is 4821. Do not share it."));
        assertEquals("4821", otp.getText().toString());
        controller.pause();
        // Pausing must unregister the receiver, so none is left listening for SMS.
        assertNull(smsReceiver());
    }

    /** The receiver registered for incoming SMS, if any; the system hands it the screen. */
    private SmsBroadcastReciever smsReceiver() {
        // The first receiver whose filter has the SMS action is taken; the cast throws if another
        // class registered for that action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED")) {
                return (SmsBroadcastReciever) wrapper.getBroadcastReceiver();
            }
        }
        return null;
    }

    /** An incoming SMS as the system broadcasts it: a GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static Intent sms(String body) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : body.getBytes("UTF-16BE")) {
            text.append(String.format("%02X", b));
        }
        // Fields in order: no service centre, the SMS-DELIVER first octet, a ten-digit sender,
        // protocol 00, data coding 08 for UCS-2, a fixed timestamp, then the body length in
        // octets. The test body has 43 characters, so 86 octets, written 56 in hex; one PDU holds
        // at most 140 octets.
        String pdu = "00" + "04" + "0A81" + "8967452301" + "00" + "08" + "62216141000000"
                + String.format("%02X", text.length() / 2) + text;
        byte[] bytes = new byte[pdu.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits becomes one byte, so the array is half the string's length.
            bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        // Telephony.Sms.Intents.getMessagesFromIntent reads the PDUs from pdus and their encoding
        // from format, so both are set.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{bytes}).putExtra("format", "3gpp");
    }
}
