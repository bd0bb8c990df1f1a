/*
 * Shows a redeem screen with two tabs: a form that posts a redeem request and a list of earlier
 * requests fetched from the server. onCreate runs initViews, which reads the ad keys and the
 * stored user id and auth token from shared preferences and wires the buttons, and then loadAds,
 * which depends on those keys and views. The submit button goes through submitRedeem to
 * RedeemTask, which sends a multipart form on a background thread and acts on the returned code.
 * The history tab goes through fetchRedeemHistory, a Volley POST. Both paths share progressDialog,
 * and a 102 code on either path clears stored login data and opens LoginPage.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.fensatix.R;
import com.fensatix.adapter.RedeemHistoryAdapter;
import com.fensatix.constant.ApiUrls;
import com.fensatix.model.MultipartUploader;
import com.fensatix.model.Payload;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both tab panels. initViews fills the fields, and the strings that RedeemTask posts are
 * read from the form only in submitRedeem.
 */
public class ReedeemActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public String storageDir;
    /**
     * With these empty defaults no ad is built until initViews copies the keys from the Ad_Keys
     * preferences. A key stored as empty also skips its ad.
     */
    String bannerKey = "", fullScreenKey = "", videoKey = "";
    Button submitButton, requestTabButton, historyTabButton;
    ImageView backButton;
    RadioGroup typeGroup;
    /**
     * Of these, submitRedeem assigns only paytmNo and redeemAmount from the form, yet RedeemTask
     * posts every one of them.
     */
    String accountHolderName, accountNumber, bankName, ifscCode, operator, mobile, paytmNo, redeemAmount;
    boolean pendingFlag = false;
    LinearLayout typeLayout, redeemRequestLayout;
    Spinner typeSpinner;
    EditText amountInput, paytmInput, mobileInput, operatorInput, accountNumberInput, ifscInput, bankNameInput, accountHolderInput;
    TextView titleText, noteText;
    /**
     * These are parallel lists: the name at each index in typeNames pairs with the id at the same
     * index in typeIds, from the prompt at 0 up to 3.
     */
    ArrayList<String> typeNames, typeIds;
    /**
     * One dialog is shared by RedeemTask and fetchRedeemHistory. Each of them shows it and must
     * dismiss or cancel it on its own outcome paths.
     */
    ProgressDialog progressDialog;
    String userId, authToken, mobileType;
    private FrameLayout adLayout;
    RadioButton prepaidButton, postpaidButton;
    String emptyText = "";

    /**
     * Nothing here assigns this, so RedeemTask posts its default, which goes out as the text 0.0.
     */
    double walletAmount;

    com.fensatix.constant.TaskRequester adController;

    /**
     * Replaced by a new list on every successful history fetch.
     */
    ArrayList<Payload> redeemHistory;

    ListView historyList;

    /**
     * Stays null unless a full-screen key was stored. onBackPressed uses this null check to decide
     * whether an ad can be shown.
     */
    public InterstitialAd interstitialAd;

    final String imageExtension = ".jpg";

    /**
     * initViews must run before loadAds because it sets the ad keys, adLayout and adController
     * that loadAds reads. In the reverse order the keys would still be empty and no ad would load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reedeem);

        initViews();
        loadAds();
    }

    /**
     * Builds up to two ads from the keys read in initViews: an interstitial kept in interstitialAd
     * for onBackPressed, and a banner added to adLayout.
     */
    private void loadAds() {
        // Each opening of this screen builds its own interstitialAd, when a full-screen key was
        // stored, so the listener below closes this ReedeemActivity.
        if (interstitialAd == null && fullScreenKey != null && !fullScreenKey.isEmpty()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenKey);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Its d callback hands this activity to adController, and its c callback calls finish.
            // That is how showing the ad from onBackPressed still ends up closing the screen.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void b() {
                }

                @Override
                public void d() {
                    adController.submitTask(ReedeemActivity.this);
                }

                @Override
                public void c() {
                    finish();
                }
            });
        }
        // The banner is attached to adLayout before it loads. Unlike the interstitial it has no
        // null guard, so every call adds another AdView.
        if (bannerKey != null && !bannerKey.isEmpty()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Every callback defers to the base listener. d also passes this activity to
            // adController, the same as the interstitial's d does.
            adView.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void d() {
                    super.d();
                    adController.submitTask(ReedeemActivity.this);
                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Validates only the Paytm number: an empty one stops with a toast, while the amount is sent
     * as typed, even when empty. Every accepted tap starts a new RedeemTask.
     */
    private void submitRedeem() {
        paytmNo = paytmInput.getText().toString();
        redeemAmount = amountInput.getText().toString();

        if (paytmNo.equals("")) {
            Toast.makeText(getApplicationContext(), "Enter paytm no", Toast.LENGTH_LONG).show();
        } else {
            new RedeemTask().execute();
        }
    }

    /**
     * onPreExecute shows progressDialog on the main thread, doInBackground returns the raw server
     * text, and onPostExecute parses that text back on the main thread and closes the dialog.
     */
    class RedeemTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            try {
                response = sendRedeemRequest();
            } catch (Exception e) {
                e.printStackTrace();
                response = "afASF";
                progressDialog.dismiss();
            }
            return response;
        }

        /**
         * Posts every field as multipart text with the shared API token in a Token header and
         * returns the first entry from finish. On IOException it shows the error through
         * runOnUiThread, since a toast needs the main thread. It then returns an empty string,
         * which fails JSON parsing in onPostExecute, so the only effect left is the dialog
         * dismissal.
         */
        private String sendRedeemRequest() {
            String serverResponse;
            try {
                String requestUrl = ApiUrls.redeemAmountUrl;
                MultipartUploader multipartUploader = new MultipartUploader(requestUrl, "UTF-8", getApplicationContext());
                multipartUploader.addFormField("app_user_id", userId + "");
                multipartUploader.addFormField("AuthToken", authToken + "");
                // The method id is fixed at 2, the id that typeIds pairs with Paytm. The spinner's
                // selection is never read or sent.
                multipartUploader.addFormField("redeem_method_id", "2");
                multipartUploader.addFormField("amount", redeemAmount + "");
                multipartUploader.addFormField("paytm_no", paytmNo + "");
                multipartUploader.addFormField("mobile", mobile + "");
                multipartUploader.addFormField("operator", operator + "");
                multipartUploader.addFormField("bank_name", bankName + "");
                multipartUploader.addFormField("ifsc", ifscCode + "");
                multipartUploader.addFormField("ac_number", accountNumber + "");
                multipartUploader.addFormField("ac_holder_name", accountHolderName + "");
                multipartUploader.addFormField("wallet_amount", walletAmount + "");
                multipartUploader.addFormField("mobile_type", mobileType + "");
                multipartUploader.addHeader("Token", ApiUrls.apiToken);
                List<String> response = multipartUploader.finish();
                // Only the first entry is used. If the list were empty, the exception would escape
                // the IOException catch and land in doInBackground's catch.
                serverResponse = response.get(0);
            } catch (final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
                progressDialog.dismiss();
                serverResponse = "";
            }
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject object = new JSONObject(s);
                String code = object.getString("code");
                // Code 1 does not leave the method. None of the checks below match 1, so execution
                // falls through to the dismiss after the chain.
                if (code.equals("1")) {
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Redeem_status", MODE_PRIVATE).edit();
                    editor.putString("Status", "1");
                    Date date = Calendar.getInstance().getTime();
                    // Formats the date as a two-digit day, a short month name and a four-digit
                    // year, using the device's default locale.
                    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    String today = dateFormat.format(date);
                    editor.putString("current_date", today);
                    // commit writes synchronously, so the flag and date are saved before
                    // finishAffinity tears down the task.
                    editor.commit();
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                    Intent homeIntent = new Intent(ReedeemActivity.this, HomePage.class);
                    ReedeemActivity.this.startActivity(homeIntent);
                    // finishAffinity closes this activity and every activity below it in the task,
                    // so HomePage starts on a fresh stack.
                    finishAffinity();
                }
                if (code.equals("3")) {
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                } else if (code.equals("2")) {
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                } else if (code.equals("4")) {
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                } else if (code.equals("102")) {
                    // On 102 only user_id in My is blanked and AuthToken is left in place.
                    // fetchRedeemHistory's 102 branch clears that whole file instead.
                    SharedPreferences.Editor editor = ReedeemActivity.this.getSharedPreferences("My", MODE_PRIVATE).edit();
                    editor.putString("user_id", "");
                    editor.commit();
                    /*****
                     * Clearing Ad_Keys preference on Logout
                     ******/
                    prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    prefsEditor.clear();
                    prefsEditor.commit();
                    Intent loginIntent = new Intent(ReedeemActivity.this, LoginPage.class);
                    ReedeemActivity.this.startActivity(loginIntent);
                    finishAffinity();
                    // The toast uses the application context, so it still shows after
                    // finishAffinity has run.
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                } else if (code.equals("101")) {
                    Toast.makeText(getApplicationContext(), object.getString("status"), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Must run before loadAds and before any click. It creates progressDialog and adController,
     * reads the ad keys from Ad_Keys and user_id and AuthToken from My (empty strings when
     * absent), then looks up the views and wires the tab, back and submit buttons.
     */
    private void initViews() {
        adController = new com.fensatix.constant.TaskRequester();
        //Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");

        storageDir = Environment.getExternalStorageDirectory() + "/AlphaEarning";
        //Initialize shared reference object
        prefs = this.getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        redeemRequestLayout = (LinearLayout) findViewById(R.id.lnr_redeem_request);
        historyList = (ListView) findViewById(R.id.rec_redeem_history);
        requestTabButton = (Button) findViewById(R.id.btn_Redeem_request);
        historyTabButton = (Button) findViewById(R.id.btn_redeem_history);

        // The two tab listeners mirror each other. The active tab gets red text and the
        // withoutbackground drawable, and the other gets white text and withbackground.
        requestTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyList.setVisibility(View.GONE);
                redeemRequestLayout.setVisibility(View.VISIBLE);
                requestTabButton.setTextColor(Color.parseColor("#E31E27"));
                historyTabButton.setTextColor(Color.parseColor("#FFFFFF"));
                requestTabButton.setBackgroundResource(R.drawable.withoutbackground);
                historyTabButton.setBackgroundResource(R.drawable.withbackground);
            }
        });
        // Every tap on the history tab triggers a fresh fetch, even when the list is already
        // showing.
        historyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTabButton.setTextColor(Color.parseColor("#FFFFFF"));
                historyTabButton.setTextColor(Color.parseColor("#E31E27"));
                historyTabButton.setBackgroundResource(R.drawable.withoutbackground);
                requestTabButton.setBackgroundResource(R.drawable.withbackground);

                historyList.setVisibility(View.VISIBLE);
                redeemRequestLayout.setVisibility(View.GONE);
                fetchRedeemHistory();
            }
        });

        backButton = (ImageView) findViewById(R.id.img_back);
        noteText = (TextView) findViewById(R.id.txttxtNote);
        typeLayout = (LinearLayout) findViewById(R.id.lnr_redeem_type);
        amountInput = (EditText) findViewById(R.id.edt_redeem_amount);
        paytmInput = (EditText) findViewById(R.id.edt_paytm_no);
        mobileInput = (EditText) findViewById(R.id.edt_mobile_number);
        operatorInput = (EditText) findViewById(R.id.edt_operator_name);
        accountNumberInput = (EditText) findViewById(R.id.edt_ac_no);
        ifscInput = (EditText) findViewById(R.id.edt_ifsc_code);
        bankNameInput = (EditText) findViewById(R.id.edt_bank_name);
        accountHolderInput = (EditText) findViewById(R.id.edt_ac_holder_name);
        submitButton = (Button) findViewById(R.id.btn_redeem_amount);
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        postpaidButton = (RadioButton) findViewById(R.id.radiobuttonp_postpaid);
        prepaidButton = (RadioButton) findViewById(R.id.radiobuttonp_prepaid);
        //Getting SharedPreference
        SharedPreferences pref = getSharedPreferences("My", MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        authToken = pref.getString("AuthToken", "");

        typeNames = new ArrayList<>();
        typeIds = new ArrayList<>();
        // Index 0 is only a prompt. Because ids line up by position, Paytm at index 2 carries id
        // 2.
        typeNames.add("Please select type");
        typeNames.add("Bank");
        typeNames.add("Paytm");
        typeNames.add("Mobile Recharge");
        typeIds.add("0");
        typeIds.add("1");
        typeIds.add("2");
        typeIds.add("3");
        typeSpinner = (Spinner) findViewById(R.id.spin_reddem_type);
        // The spinner lists the types, but nothing in this class reads its selection.
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeNames));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.tool_title);
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        titleText.setText(getResources().getString(R.string.redeem));
        titleText.setSelected(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRedeem();
            }
        });
    }

    /**
     * Posts app_user_id and AuthToken with the Token header through NetworkUtils' Volley queue.
     * Volley delivers the response on the main thread, so views are updated directly. Code 1 maps
     * each element of list into a Payload and installs a new adapter. 102 clears both My and
     * Ad_Keys and opens LoginPage, and 101 and 0 toast the status.
     */
    private void fetchRedeemHistory() {
        progressDialog.show();
        StringRequest historyRequest = new StringRequest(StringRequest.Method.POST, ApiUrls.redeemHistoryUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // status is read before the code check, so a response without it throws
                    // JSONException even when the code is 1.
                    String status = jsonObject.getString("status");
                    if (code.equals("1")) {
                        historyList.setVisibility(View.VISIBLE);
                        JSONArray jsonPayload = jsonObject.getJSONArray("list");
                        redeemHistory = new ArrayList<Payload>();
                        // Every key is read with getString, so one element missing any key
                        // abandons the whole list in the catch below, and the old adapter stays.
                        for (int index = 0; index < jsonPayload.length(); index++) {
                            Payload payload = new Payload();
                            JSONObject payloadObject = jsonPayload.getJSONObject(index);
                            payload.setAccountHolderName(payloadObject.getString("ac_holder_name"));
                            payload.setAccountNumber(payloadObject.getString("ac_number"));
                            payload.setAmount(payloadObject.getString("amount"));
                            payload.setRedeemMethodId(payloadObject.getString("redeem_method_id"));
                            payload.setBankName(payloadObject.getString("bank_name"));
                            payload.setMobile(payloadObject.getString("mobile"));
                            payload.setStatus(payloadObject.getString("status"));
                            payload.setId(payloadObject.getString("id"));
                            payload.setIfsc(payloadObject.getString("ifsc"));
                            payload.setOperator(payloadObject.getString("operator"));
                            payload.setPaytmNo(payloadObject.getString("paytm_no"));
                            redeemHistory.add(payload);
                        }
                        RedeemHistoryAdapter redeemListAdapter = new RedeemHistoryAdapter(ReedeemActivity.this, redeemHistory);
                        historyList.setAdapter(redeemListAdapter);
                        progressDialog.dismiss();
                    } else if (code.equals("102")) {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = ReedeemActivity.this.getSharedPreferences("My", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        /*****
                         * Clearing Ad_Keys preference on Logout
                         ******/
                        prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        prefsEditor.clear();
                        prefsEditor.commit();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginPage.class);
                        startActivity(loginIntent);
                        finishAffinity();
                    } else if (code.equals("101")) {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else if (code.equals("0")) {
                        Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Connect to the Internet And Try Again..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_user_id", userId);
                params.put("AuthToken", authToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", ApiUrls.apiToken);
                return headers;
            }
        };
        // Adding the request to the queue starts it. The dialog shown at the top of this method is
        // closed only by the response branches above.
        NetworkUtils.requestQueue(this).add(historyRequest);
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
