package com.fensatix.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.fensatix.R;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.SmsBroadcastReciever;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the typed OTP together with the mobile number, verification id and referrer taken from the
 * launching intent. On success it stores the user id and opens HomePage as the only screen left.
 */
public class VerifyOTP extends AppCompatActivity implements View.OnClickListener {

 ProgressDialog progressDialog;
 Button verifyButton;
 EditText otpField;
 String mobile,enteredOtp,veriId;
 SmsBroadcastReciever smsReceiver;
 private IntentFilter intentFilter;
 /**
  * The receiver is registered in onResume and unregistered in onPause, so it only listens while
  * this screen is in the foreground. The two calls must stay paired, because unregistering a
  * receiver that is not registered throws.
  */
 private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_verify_otp);
  smsReceiver = new SmsBroadcastReciever();
  intentFilter = new IntentFilter();
  intentFilter.addAction(smsReceivedAction);
  
  requestSmsPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
  progressDialog = new ProgressDialog(this);
  progressDialog.setMessage("Please wait");
  progressDialog.setCancelable(false);
  mobile = getIntent().getStringExtra("mobile");
  veriId = getIntent().getStringExtra("veri_id");
  initViews();
 }
 /**
  * When any permission is not yet granted, makes one request for all of them, with request code
  * 100, as a request made while another is pending is dropped.
  */
 private void requestSmsPermissions(String... permissions) {
  for (String permission : permissions) {
   if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
    ActivityCompat.requestPermissions(this, permissions, 100);
    break;
   }
  }
 }
 
 @Override
 protected void onResume() {
  super.onResume();
  registerReceiver(smsReceiver, intentFilter);
  Log.e("MainActivity", "Registered receiver");
 }

 /**
  * Unregister receiver when the app is in background
  */
 @Override
 protected void onPause() {
  super.onPause();
  unregisterReceiver(smsReceiver);
  Log.e("MainActivity", "Unregistered receiver");
 }
 
 private void initViews() {
  verifyButton = (Button) findViewById(R.id.verifyOTP);
  otpField = (EditText) findViewById(R.id.edt_otp);
 }

 
 @Override
 public void onClick(View v) {
  switch (v.getId()) {
   case R.id.verifyOTP:
    enteredOtp = otpField.getText().toString();
    // Only empty input is rejected. Any other text is sent as typed.
    if(enteredOtp.equals("")){
     otpField.setError("Please enter otp");
     otpField.requestFocus();
    }else{
     sendVerifyOtp();
    }
    break;
  }
 }

 private void sendVerifyOtp() {
  progressDialog.show();
  StringRequest request=new StringRequest(Request.Method.POST,
    ApiUrls.verifyOtpUrl, new Response.Listener<String>() {
   // string response from the ApiUrl
   @Override
   public void onResponse(String response) {
    try {
     JSONObject jsonObject = new JSONObject(response);

     // This endpoint uses the key "Message" with a capital M. Codes not listed below leave the
     // non-cancelable dialog on screen.
     String code = jsonObject.getString("code");
     String message = jsonObject.getString("Message");
     if (code.equals("1")) {
      Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
      String userID = jsonObject.getString("user_id");
      SharedPreferences pref =getSharedPreferences("My", MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("user_id", userID);// sharedpreferences stores the value.
      // commit writes synchronously, so the user id is stored before HomePage starts.
      editor.commit();
      progressDialog.cancel();
      Intent intent = new Intent(VerifyOTP.this, HomePage.class);
      intent.putExtra("mobile", mobile);
      startActivity(intent);
      // finishAffinity closes the screens beneath, so back from HomePage cannot return here.
      finishAffinity();
      
     } else if (code.equals("2")) {
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
      progressDialog.cancel();
     } else if(code.equals("0")) {
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }else if (code.equals("4")){
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }else if (code.equals("5")){
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }else if (code.equals("9")){
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }
     else if (code.equals("10")){
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }
     else if (code.equals("101")){
      progressDialog.cancel();
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
     }
          } catch (JSONException e) {
     progressDialog.cancel();
     e.printStackTrace();
    }

   }
  }, new Response.ErrorListener() {

   @Override
   public void onErrorResponse(VolleyError error) {
    progressDialog.cancel();
    error.printStackTrace();
    Toast.makeText(getApplicationContext(),"Please Connect to the Internet And Try Again..",Toast.LENGTH_SHORT).show();
   }
  }) {
   @Override
   protected Map<String, String> getParams() {
    // These form fields are sent with the POST body.
    Map<String, String> params = new HashMap<String,String>();
    //put params
    params.put("mobile", mobile);
    params.put("otp", enteredOtp);
    params.put("veri_id", veriId);
    // Read from the intent at send time, so this is null when the launcher gave no referrer.
    params.put("refered_by", getIntent().getStringExtra("refered_by"));
    return params;
   }
  };
  RequestQueue requestQueue= NetworkUtils.requestQueue(getApplicationContext());
  // 30 s timeout with one retry and multiplier 1.0. Volley grows the timeout by timeout ×
  // multiplier, so the retry waits 60 s. The worst case before the error listener runs is about 90
  // s.
  request.setRetryPolicy(new DefaultRetryPolicy(
    30000,
    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  requestQueue.add(request);
 }


}
