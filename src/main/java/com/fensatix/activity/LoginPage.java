/*
 * Login screen that posts the entered mobile number and referral code to the verify-mobile
 * endpoint. On code "1" it passes the number, the returned "veri_id" and the referral code to
 * VerifyOTP. On code "102" it clears the "My" preferences, and on "2" it shows the server message,
 * staying on this screen in both cases. A non-cancelable progress dialog covers the request; each
 * handled code, a JSON error and a network error close it.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.fensatix.R;
import com.fensatix.constant.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends AppCompatActivity implements View.OnClickListener {

    EditText mobileEdit;
    Button sendOtpButton;
    EditText referralEdit;
    ProgressDialog progressDialog;
    String mobile;
    String referredBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // The user cannot dismiss the dialog while a request is pending; only the response
        // handlers close it.
        progressDialog.setCancelable(false);
        initViews();
    }

    private void initViews() {
        sendOtpButton = (Button) findViewById(R.id.sendOTp);
        mobileEdit = (EditText) findViewById(R.id.edt_mob);
        referralEdit = (EditText) findViewById(R.id.edt_referral);
    }

    /**
     * Only length is checked: empty input, or input shorter than 10 characters, sets an error on
     * the field. For example, "98765" is rejected, while any 10 or more characters, digits or not,
     * go on to sendOtp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendOTp:
                mobile = mobileEdit.getText().toString();
                // Read together with mobile so that sendOtp's getParams and the VerifyOTP extras
                // use the same values; the referral code may be empty.
                referredBy = referralEdit.getText().toString();

                if (mobile.equals("")) {
                    mobileEdit.setError("Please enter mobile number");
                    mobileEdit.requestFocus();
                } else if (mobile.length() < 10) {
                    mobileEdit.setError("Please enter 10 digit mobile number");
                    mobileEdit.requestFocus();
                } else {
                    sendOtp();
                }
                break;
        }
    }

    private void sendOtp() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.verifyMobileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");

                    // Only this branch leaves the screen, and finishAffinity removes it from the
                    // task before VerifyOTP takes over.
                    if (code.equals("1")){
                        String status = jsonObject.getString("status");
                        String veriId = jsonObject.getString("veri_id");

                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                        progressDialog.cancel();

                        Intent intent = new Intent(LoginPage.this, VerifyOTP.class);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("veri_id", veriId);
                        // The extra key is spelled "refered_by", the same as the request
                        // parameter.
                        intent.putExtra("refered_by", referredBy);
                        startActivity(intent);
                        finishAffinity();
                    }
                    else if(code.equals("102")){
                        String message = jsonObject.getString("message");

                        SharedPreferences pref = getSharedPreferences("My", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // clear removes every entry in "My", user_id included.
                        editor.clear();
                        editor.commit();

                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } else if(code.equals("2")) {
                        progressDialog.cancel();
                        // This branch reads "Message" with a capital M, unlike the "message" key
                        // used for "102"; if that key is missing, the catch handles it.
                        String message = jsonObject.getString("Message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.cancel();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.cancel();
                volleyError.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Connect to the Internet And Try Again..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike HomePage's requests, no Token header is added to this one.
                params.put("mobile", mobile);
                params.put("refered_by", referredBy);
                return params;
            }
        };
        RequestQueue queue = NetworkUtils.requestQueue(getApplicationContext());
        // A 50000 ms initial timeout, longer than the 15000 ms that HomePage uses.
        int socketTimeout = 50000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }


}
