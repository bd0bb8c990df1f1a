package com.fensatix.constant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.fensatix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by VerifyOTP while it is in front: puts the OTP that an incoming SMS carries into
 * that screen's OTP field.
 */
public class SmsBroadcastReciever extends BroadcastReceiver {

    private static final Pattern otpPattern = Pattern.compile("\\b\\d{4,6}\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = otpPattern.matcher(message.getMessageBody());
            if (matcher.find() && context instanceof Activity) {
                EditText otpField = (EditText) ((Activity) context).findViewById(R.id.edt_otp);
                otpField.setText(matcher.group());
            }
        }
    }
}
