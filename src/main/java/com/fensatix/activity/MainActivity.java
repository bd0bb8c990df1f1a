/*
 * Start screen that shows rules HTML, fetched from the rules endpoint, in a WebView behind a
 * "Welcome" progress dialog. It builds a banner and an interstitial from the ad keys that HomePage
 * last saved in "Ad_Keys". The start button leads to HomePage when a user id is stored and to
 * LoginPage otherwise. Navigation goes through nextIntent and proceed, which shows the
 * interstitial when its a() returns true and otherwise starts nextIntent or finishes.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.b.a.v;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.R;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.TaskRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    WebView rulesWebView;
    Intent nextIntent;
    Button startButton;
    public InterstitialAd interstitialAd;
    ProgressDialog welcomeDialog;
    FrameLayout bannerAdLayout;
    String userId;
    SharedPreferences adKeysPrefs;
    String bannerAdKey = "";
    String fullScreenAdKey = "";
    String videoAdKey = "";
    TaskRequester adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        v.a(getApplication(), "YOUR_APP_KEY");
        // initViews must come first because loadAds needs the keys it reads and fetchRules'
        // callbacks use the dialog and WebView it creates.
        initViews();
        fetchRules();
        loadAds();
    }

    /**
     * Uses the keys read once in initViews, so with none stored no ad is created. Unlike HomePage,
     * the interstitial is loaded as soon as it is made and uses the application context.
     */
    private void loadAds() {
        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerAdKey);
            bannerAdLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void d() {
                    super.d();
                    // Calls submitTask with this activity, as HomePage's banners do.
                    adHelper.submitTask(MainActivity.this);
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

        if (fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(fullScreenAdKey);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void c() {
                        // After this callback the chosen next screen still opens, or the activity
                        // finishes when nextIntent is null.
                        if (nextIntent == null) {
                            finish();
                        } else {
                            startActivity(nextIntent);
                        }
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void d() {
                        adHelper.submitTask(MainActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
            }
        }
    }

    /**
     * Posts with no parameters or headers. On code "1" the "description" HTML of the first list
     * entry is loaded into the WebView. The dialog closes on any parsed response and on network
     * errors, while a JSONException is only logged.
     */
    private void fetchRules() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.rulesListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");

                    if (code.equals("1")) {
                        JSONArray listArray = jsonObject.getJSONArray("list");
                        JSONObject listObject = listArray.getJSONObject(0);
                        String description = listObject.getString("description");
                        // loadData renders the HTML string directly, with text/html and UTF-8
                        // encoding.
                        rulesWebView.loadData(description, "text/html", "UTF-8");
                    }
                    welcomeDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.print(volleyError);
                welcomeDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Connect to the Internet And Try Again..", Toast.LENGTH_SHORT).show();
            }
        });

        NetworkUtils.requestQueue(this).add(stringRequest);
    }

    private void initViews() {
        adHelper = new TaskRequester();
        adKeysPrefs = getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        // The empty defaults mean that, when no keys are stored, loadAds skips both ads.
        bannerAdKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenAdKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoAdKey = adKeysPrefs.getString("google_video_key", "");
        SharedPreferences sharedPreferences = getSharedPreferences("My", Context.MODE_PRIVATE);
        // An empty user id sends the start button to LoginPage.
        userId = sharedPreferences.getString("user_id", "");
        rulesWebView = (WebView) findViewById(R.id.wb_rules);
        startButton = (Button) findViewById(R.id.start);
        bannerAdLayout = (FrameLayout) findViewById(R.id.banner_ad1);
        welcomeDialog = new ProgressDialog(this);
        welcomeDialog.setMessage("Welcome");
        // Shown before fetchRules sends its request; that request's callbacks dismiss it.
        welcomeDialog.show();
        startButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // With nextIntent null, proceed either shows the interstitial, whose listener then
        // finishes the activity, or finishes at once.
        nextIntent = null;
        proceed();
    }

    /**
     * When the interstitial is shown, the next step is left to its listener; otherwise nextIntent
     * is started, or the activity finishes when it is null.
     */
    private void proceed() {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.show();
        } else {
            if (nextIntent == null) {
                finish();
            } else {
                startActivity(nextIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // On this path finish() runs straight after proceed, whether or not the
                // interstitial was shown.
                if (userId.length() > 0) {
                    nextIntent = new Intent(MainActivity.this, HomePage.class);
                    // HomePage's own code reads user_id from the "My" preferences instead of this
                    // extra.
                    nextIntent.putExtra("user_id", userId);
                    proceed();
                    finish();
                } else {
                    // The login path bypasses proceed and never shows the interstitial.
                    nextIntent = new Intent(MainActivity.this, LoginPage.class);
                    startActivity(nextIntent);
                    finish();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fresh interstitial on each resume once loadAds has created one; on first
        // start this comes right after the load made in loadAds.
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
