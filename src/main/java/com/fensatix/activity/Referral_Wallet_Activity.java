/*
 * Shows a redeem form and a redeem history list on one screen, and sends a redeem request to the
 * server. onCreate runs initViews, which reads the ad keys and the session user id and token from
 * shared preferences and wires up the views, and then runs loadAds, which relies on those keys and
 * on adLayout. Tapping the redeem button calls submitRedeem, which checks the Paytm number and
 * starts RedeemTask. That task posts a multipart form off the UI thread, and onPostExecute acts on
 * the server's "code" field: it saves a status and date, shows a message, or logs the user out.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.R;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.TaskRequester;
import com.fensatix.model.MultipartUploader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Referral_Wallet_Activity extends AppCompatActivity {


    /**
     * Created in initViews; when an ad listener's d() callback fires, this activity is passed to
     * its submitTask.
     */
    TaskRequester adManager;
    TextView titleText, noteText;
    ImageView backButton;
    /**
     * Each instance of this screen has its own interstitial, so its listener closes this instance.
     */
    public InterstitialAd interstitialAd;
    /**
     * Shown in RedeemTask.onPreExecute and dismissed on each failure and result path of that task.
     */
    ProgressDialog progressDialog;
    public String storageDir;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled from the "Ad_Keys" preferences in initViews; an empty key means loadAds builds no ad
     * of that kind.
     */
    String bannerKey = "", fullScreenKey = "",videoKey = "";
    Spinner mSpinner;
    EditText edt_redeem_amount, edt_paytm_no, edt_mobile_number, edt_operator_name, edt_ac_no, edt_ifsc_code, edt_bank_name,
            edt_ac_holder_name;
    /**
     * Parallel lists where the label at index i pairs with the id at index i, e.g. "Paytm" at
     * index 2 pairs with "2".
     */
    ArrayList<String> typeList, typeIdList;
    LinearLayout typeLayout,redeemLayout;
    RadioButton pPrepaid, pPostpaid;
    RadioGroup rg_type;
    Button btn_redeem_amount,btn_Redeem_request,btn_redeem_history;

    boolean adShown = false;
    String pendingValue = "";
    final String imageExtension = ".jpg";
    private FrameLayout adLayout;

    /**
     * Sent as the wallet_amount form field; string concatenation writes a double with a decimal
     * point, so 0.0 is sent as "0.0".
     */
    double walletAmount;
    /**
     * Values that RedeemTask sends as form fields; submitRedeem sets only paytmNo and amountText,
     * and concatenating "" with a null field sends the text null.
     */
    String authToken,userId,paytmNo,amountText,mobileNo,operatorName,bankName,ifscCode,accountNo,accountHolderName,
            mobileType;
    ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById looks views up in it.
        setContentView(R.layout.activity_referral__wallet_);
        // Order matters: initViews sets bannerKey, fullScreenKey, adManager and adLayout, and
        // loadAds reads all of them; in the reverse order both keys would still be "" and no ad
        // would be built.
        initViews();
        loadAds();
    }

    /**
     * Builds this screen's interstitial, gated on fullScreenKey, and a bottom banner, gated on
     * bannerKey.
     */
    private void loadAds() {

        // The null check keeps a second call from replacing an interstitial that already exists.
        if (interstitialAd == null) {
            if (fullScreenKey != null && !fullScreenKey.isEmpty()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(fullScreenKey);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                // Of the listener's callbacks, c() closes the screen and d() passes this activity
                // to adManager.submitTask; the others do nothing.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void c() {
                        finish();
                    }

                    @Override
                    public void d() {

                        adManager.submitTask(Referral_Wallet_Activity.this);

                    }
                });
            }
        }

        // The null check also guards a key left null, but getString is called with a "" default,
        // so an absent key reaches this as "" and is skipped.
        if( bannerKey!=null && !bannerKey.isEmpty())
        {
            // Create an ad.
            AdView adViewbottom = new AdView(this);
            adViewbottom.setAdSize(AdSize.g);

            adViewbottom.setAdUnitId(bannerKey);
            // Add the AdView to the view hierarchy.
            adLayout.addView(adViewbottom);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad.
            adViewbottom.loadAd(adRequest);
            // Forwards each callback to the superclass; on d() it also passes this activity to
            // adManager.submitTask, as the interstitial listener does.
            adViewbottom.setAdListener(new AdListener() {
                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void d() {
                    super.d();
                    adManager.submitTask(Referral_Wallet_Activity.this);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    //redeem request task
    class RedeemTask extends AsyncTask<String, Integer, String> {
        public RedeemTask() {
        }

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the dialog is visible while
            // the request is in flight.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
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
         * Builds a UTF-8 multipart form with the user, token, amount and payout fields and a Token
         * header, then finish() sends it and returns the response lines. On IOException it shows a
         * toast and returns "", which also ends in the JSONException path of onPostExecute.
         */
        private String sendRedeemRequest() {
            String response = "";
            try {
                String requestURL = ApiUrls.refRedeemAmountUrl;

                MultipartUploader multipart = new MultipartUploader(requestURL, "UTF-8", getApplicationContext());

                multipart.addFormField("app_user_id", ""+userId);
                multipart.addFormField("AuthToken", ""+authToken);
                // Always 2, which is the id paired with "Paytm" in typeIdList; the spinner's
                // selection does not change it.
                multipart.addFormField("redeem_method_id", "" + 2);
                multipart.addFormField("amount", "" + amountText);
                multipart.addFormField("paytm_no", "" + paytmNo);
                multipart.addFormField("mobile", "" + mobileNo);
                multipart.addFormField("operator", "" + operatorName);
                multipart.addFormField("bank_name", "" + bankName);
                multipart.addFormField("ifsc", "" + ifscCode);
                multipart.addFormField("ac_number", "" + accountNo);
                multipart.addFormField("ac_holder_name", "" + accountHolderName);
                multipart.addFormField("wallet_amount", "" + walletAmount);
                multipart.addFormField("mobile_type", "" + mobileType);

                multipart.addHeader("Token", ApiUrls.apiToken);

                List<String> responseLines = multipart.finish();
                // Only the first line is used; an empty list throws IndexOutOfBoundsException,
                // which this catch does not handle, so doInBackground's catch takes it.
                response = responseLines.get(0);

            } catch (final IOException ex) {
                ex.printStackTrace();
                // sendRedeemRequest runs on the worker thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                    }
                });

                progressDialog.dismiss();
            }
            return response;
        }
        /**
         * Parses the response as JSON and branches on its "code" string; each branch that shows a
         * message uses the "status" field.
         */
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                JSONObject jo = new JSONObject(response);

                String code = jo.getString("code");
                // Code "1" stores Status "1" and today's date in "Redeem_status", formatted as a
                // two-digit day, short month name and four-digit year joined by dashes, then shows
                // the status and closes the screen.
                if (code.equals("1")) {
                    SharedPreferences.Editor edt = getApplicationContext().getSharedPreferences("Redeem_status", MODE_PRIVATE).edit();
                    edt.putString("Status", "1");

                    Date today = Calendar.getInstance().getTime();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    String date = df.format(today);

                    edt.putString("current_date", date);

                    edt.commit();

                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();

                    finish();

                }
                // Codes "2", "3", "4" and "101" only show the status; any code not matched here
                // only dismisses the dialog.
                if (code.equals("3")) {
                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();
                }
                if (code.equals("2")) {
                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();
                }

                if (code.equals("4")) {
                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();
                }


                // clear the stored user and ad keys, then go back to the login page
                if (code.equals("102")) {
                    SharedPreferences.Editor edt1 = getSharedPreferences("My", MODE_PRIVATE).edit();
                    edt1.putString("user_id", "");
                    edt1.commit();
                    prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                    prefsEditor = prefs.edit();

                    prefsEditor.clear();
                    prefsEditor.commit();
                    Intent loginIntent = new Intent(Referral_Wallet_Activity.this, LoginPage.class);
                    startActivity(loginIntent);
                    // finishAffinity closes this activity and those below it in the task, so Back
                    // cannot return to screens from the logged-out session.
                    finishAffinity();

                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();
                }
                if (code.equals("101")) {

                    Toast.makeText(getApplicationContext(), jo.getString("status"), Toast.LENGTH_SHORT).show();
                }


                // Reached after every branch, including code "1", where finish() has already been
                // called.
                progressDialog.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }


        }
    }
    /**
     * Only an empty Paytm number blocks the request; the amount is sent as typed, even when empty.
     */
    private void submitRedeem() {
        paytmNo = edt_paytm_no.getText().toString();
        amountText = edt_redeem_amount.getText().toString();

        if (paytmNo.equals("")) {
            Toast.makeText(getApplicationContext(), "Enter paytm no", Toast.LENGTH_LONG).show();
        } else {
            new RedeemTask().execute();
        }

    }


    private void initViews() {
        adManager = new TaskRequester();


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        storageDir = Environment.getExternalStorageDirectory() + "/AlphaEarning";


        // getString with a "" default makes any absent key "", which loadAds treats as no ad.
        prefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        redeemLayout = (LinearLayout) findViewById(R.id.lnr_redeem_request);
        historyList = (ListView) findViewById(R.id.rec_redeem_history);

        btn_Redeem_request = (Button) findViewById(R.id.btn_Redeem_request);
        btn_redeem_history = (Button) findViewById(R.id.btn_redeem_history);
        // The two buttons act as tabs: this one shows the redeem form and hides the history list,
        // and the history button does the reverse with swapped colors and backgrounds, so the two
        // handlers must stay mirror images.
        btn_Redeem_request.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                historyList.setVisibility(View.GONE);
                redeemLayout.setVisibility(View.VISIBLE);
                btn_Redeem_request.setTextColor(Color.parseColor("#E31E27"));
                btn_redeem_history.setTextColor(Color.parseColor("#FFFFFF"));
                btn_Redeem_request.setBackgroundResource(R.drawable.withoutbackground);
                btn_redeem_history.setBackgroundResource(R.drawable.withbackground);
            }
        });

        btn_redeem_history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_Redeem_request.setTextColor(Color.parseColor("#FFFFFF"));
                btn_redeem_history.setTextColor(Color.parseColor("#E31E27"));
                btn_redeem_history.setBackgroundResource(R.drawable.withoutbackground);
                btn_Redeem_request.setBackgroundResource(R.drawable.withbackground);
                historyList.setVisibility(View.VISIBLE);
                redeemLayout.setVisibility(View.GONE);

            }
        });

        backButton = (ImageView) findViewById(R.id.img_back);
        noteText = (TextView) findViewById(R.id.txttxtNote);
        typeLayout = (LinearLayout) findViewById(R.id.lnr_redeem_type);
        edt_redeem_amount = (EditText) findViewById(R.id.edt_redeem_amount);
        edt_paytm_no = (EditText) findViewById(R.id.edt_paytm_no);
        edt_mobile_number = (EditText) findViewById(R.id.edt_mobile_number);
        edt_operator_name = (EditText) findViewById(R.id.edt_operator_name);
        edt_ac_no = (EditText) findViewById(R.id.edt_ac_no);
        edt_ifsc_code = (EditText) findViewById(R.id.edt_ifsc_code);
        edt_bank_name = (EditText) findViewById(R.id.edt_bank_name);
        edt_ac_holder_name = (EditText) findViewById(R.id.edt_ac_holder_name);
        btn_redeem_amount = (Button) findViewById(R.id.btn_redeem_amount);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        pPostpaid = (RadioButton) findViewById(R.id.radiobuttonp_postpaid);
        pPrepaid = (RadioButton) findViewById(R.id.radiobuttonp_prepaid);

        //get from the session value
        SharedPreferences sp = getSharedPreferences("My", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        authToken = sp.getString("AuthToken", "");

        typeList = new ArrayList<String>();
        typeIdList = new ArrayList<String>();
        typeList.add("Please select type");
        typeList.add("Bank");
        typeList.add("Paytm");
        typeList.add("Mobile Recharge");
        typeIdList.add("0");
        typeIdList.add("1");
        typeIdList.add("2");
        typeIdList.add("3");

        //initialize value
        mSpinner = (Spinner) findViewById(R.id.spin_reddem_type);
        // The spinner shows the labels in typeList; typeIdList is not attached to it.
        mSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeList));

        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.tool_title);
        // adLayout is set here, before loadAds adds the banner to it.
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        titleText.setText(getResources().getString(R.string.redeem));
        titleText.setSelected(true);



        // Tapping this button is the only way a redeem request is started.
        btn_redeem_amount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                submitRedeem();
            }
        });


    }

    /**
     * If this screen's interstitial exists and a() returns true, the ad is shown instead of closing.
     * Otherwise the screen closes at once.
     */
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
