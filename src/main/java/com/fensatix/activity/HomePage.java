/*
 * Home screen that fetches ad unit keys for the stored user, saves them in the "Ad_Keys"
 * preferences, and then builds two banner ads and one interstitial from them. On every resume it
 * fetches the keys again, posts the user id, push token and app version to a second endpoint, and
 * shows the referral figures that come back on the cards. If it exists, the interstitial is also
 * reloaded. A response code of "102" from either endpoint clears the stored user id and ad keys
 * and sends the user to LoginPage. Card taps set nextIntent and goToNextScreen starts it; a null
 * nextIntent finishes the activity instead.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fensatix.R;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.NetworkUtils;
import com.fensatix.constant.TaskRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    /**
     * The screen to open next, where null means leave this screen. onClick sets it, onBackPressed
     * clears it, and both goToNextScreen and the interstitial listener read it.
     */
    Intent nextIntent;
    Button redeemButton;
    FrameLayout bannerAdLayout;
    TextView referralWalletText;
    SharedPreferences prefs;
    SharedPreferences adKeysPrefs;
    ProgressDialog progressDialog;
    String userId;
    CardView shoppingCard;
    /**
     * The keys start empty, so setupAds creates no ads until a code "1" key-list response has
     * filled them.
     */
    String bannerAdKey = "";
    String fullScreenAdKey = "";
    String videoAdKey = "";
    /**
     * Its submitTask is called with this activity from callback d of the banner and interstitial
     * listeners.
     */
    TaskRequester adHelper;
    String referralCode,referralAmount;
    SharedPreferences.Editor adKeysEditor;
    FrameLayout bannerAdAbove;
    TextView shareEarnText;
    /**
     * Parsed from "max_time" and saved as "timer_time" in Ad_Keys; this class does not read it
     * afterwards.
     */
    int timerTime;
    CardView startEarningCard, funnyVideosCard, funnyPhotosCard, helpCard;
    CardView shareCard, notificationsCard, referralWalletCard;
    String referralWallet;
    LayoutInflater inflater;
    View toastView;
    TextView toastText;

    /**
     * Created once by setupAds and reloaded on each onResume; it stays null while the full-screen
     * key is empty.
     */
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_new);

        // initViews must run first because fetchAdKeys sends userId and setupAds fills the banner
        // frames, and both are set up there.
        initViews();
        // onResume always follows onCreate, so the key list is requested twice when the screen
        // first starts.
        fetchAdKeys();
    }

    private void initViews() {
        adHelper = new TaskRequester();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please wait");
        prefs = getSharedPreferences("My", Context.MODE_PRIVATE);
        // An empty string when no user is stored; that empty value is still sent as user_id.
        userId = prefs.getString("user_id", "");
        bannerAdAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);
        bannerAdLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        shoppingCard = (CardView) findViewById(R.id.shopping);
        helpCard = (CardView)findViewById(R.id.help);

        referralWalletText = (TextView) findViewById(R.id.txt_referral_wallet);
        referralWalletCard = (CardView) findViewById(R.id.rlt_referral_wallet);

        startEarningCard = (CardView) findViewById(R.id.startEarning);
        funnyPhotosCard = (CardView) findViewById(R.id.crd_funny_photos);

        funnyVideosCard = (CardView) findViewById(R.id.crd_funny_videos);

        redeemButton = (Button) findViewById(R.id.btn_redeem_refer_amount);

        notificationsCard = (CardView) findViewById(R.id.notifications);
        shareCard = (CardView) findViewById(R.id.share);


        inflater = getLayoutInflater();
        toastView = inflater.inflate(R.layout.toast_layout_root, (ViewGroup) findViewById(R.id.toast_layout_root));
        toastText = (TextView) toastView.findViewById(R.id.text);

        notificationsCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        shoppingCard.setOnClickListener(this);
        // The offerwall view has no field; onClick matches it by its id like the cards.
        findViewById(R.id.offerwall).setOnClickListener(this);

        startEarningCard.setOnClickListener(this);
        helpCard.setOnClickListener(this);
        funnyVideosCard.setOnClickListener(this);
        funnyPhotosCard.setOnClickListener(this);
        redeemButton.setOnClickListener(this);

        referralWalletCard.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The requests run asynchronously, so on first start loadInterstitialAd usually finds no
        // interstitial yet. The one setupAds creates is then loaded on a later resume.
        fetchAdKeys();
        fetchReferralInfo();
        loadInterstitialAd();
    }

    /**
     * Posts user_id with the Token header and branches on the string "code". "1" stores the keys
     * and timer from the first "list" entry and calls setupAds. "102" signs the user out. Any
     * other code stores empty keys so that ads are skipped later. Each branch, the JSON catch and
     * the error listener all dismiss the progress dialog.
     */
    private void fetchAdKeys() {
        StringRequest keyListRequest = new StringRequest(Request.Method.POST, ApiUrls.keyListUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("1")) {
                        progressDialog.dismiss();
                        // Only entry 0 of "list" is used; an empty array throws JSONException, and
                        // the previously stored keys stay as they were.
                        JSONObject adObj = obj.getJSONArray("list").getJSONObject(0);
                        bannerAdKey = adObj.getString("google_key");
                        fullScreenAdKey = adObj.getString("google_native_key");
                        videoAdKey = adObj.getString("googlevideo_key");
                        // "max_time" arrives as a string and must hold an integer; for example,
                        // "30" becomes 30.
                        timerTime=Integer.parseInt(adObj.getString("max_time"));
                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        adKeysEditor.putString("google_banner_key", bannerAdKey);
                        adKeysEditor.putString("google_full_screen_key", fullScreenAdKey);
                        adKeysEditor.putString("google_video_key", videoAdKey);
                        adKeysEditor.putInt("timer_time", timerTime);
                        // commit writes synchronously, and MainActivity's initViews reads these
                        // same three key names on its next start.
                        adKeysEditor.commit();
                        setupAds();

                    }else if(code.equals("102")){
                        // Code "102" blanks user_id and every ad key, then starts LoginPage.
                        // finishAffinity closes this activity and the ones beneath it in the task.
                        progressDialog.dismiss();
                        SharedPreferences pref = getSharedPreferences("My", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("user_id", "");
                        editor.commit();

                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        adKeysEditor.clear();
                        adKeysEditor.commit();

                        Intent intent = new Intent(HomePage.this, LoginPage.class);
                        startActivity(intent);
                        finishAffinity();
                    } else {

                        // The three keys are blanked so MainActivity creates no ads; "timer_time"
                        // keeps its earlier value.
                        bannerAdKey = "";
                        fullScreenAdKey = "";
                        videoAdKey = "";
                        adKeysPrefs = getApplicationContext().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
                        adKeysEditor = adKeysPrefs.edit();
                        adKeysEditor.putString("google_banner_key", bannerAdKey);
                        adKeysEditor.putString("google_full_screen_key", fullScreenAdKey);
                        adKeysEditor.putString("google_video_key", videoAdKey);
                        adKeysEditor.commit();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.print(error);
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The field value captured in initViews is sent, so a user id stored after
                // onCreate is not picked up here.
                params.put("user_id", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // fetchReferralInfo sends the same Token header; LoginPage's request sends none.
                headers.put("Token", ApiUrls.apiToken);
                return headers;
            }
        };
        // Uses Volley's default retry policy, unlike fetchReferralInfo, which sets its own
        // timeout.
        NetworkUtils.requestQueue(this).add(keyListRequest);
    }

    /**
     * The response fills referralCode, the wallet text and the share text. The redeem button is
     * shown only when "referral_wallet" reads as a number above zero: "12.5" shows it, while "0"
     * or a missing field hides it. Code "102" shows the message and signs the user out as
     * fetchAdKeys does. JSON errors are only logged, and network errors show Volley's message in a
     * toast.
     */
    private void fetchReferralInfo() {
        shareEarnText = (TextView) findViewById(R.id.txt_share_and_earn);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.storeGcmUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String code = jsonObject.getString("code");
                    // getString throws if "message" is absent, so such a response skips every
                    // update below.
                    String message = jsonObject.getString("message");
                    referralCode = jsonObject.optString("referral_code");
                    referralAmount = jsonObject.optString("referral_amount");
                    referralWallet = jsonObject.optString("referral_wallet");

                    // optString returns "" for a missing field, so the text then reads "Your
                    // Referral Wallet :  Rs".
                    referralWalletText.setText("Your Referral Wallet : " + referralWallet + " Rs");

                    // optDouble also parses numeric strings and falls back to 0 for a missing or
                    // non-numeric value.
                    float referralWalletAmount = (float) jsonObject.optDouble("referral_wallet", 0);

                    if (referralWallet != null) {

                        if (referralWalletAmount > 0) {
                            redeemButton.setVisibility(View.VISIBLE);

                        } else {
                            redeemButton.setVisibility(View.GONE);
                        }
                    }

                    shareEarnText.setText("Share & Earn " + referralAmount + " Rs");

                    // The first test is implied by the second, so only code "102" enters this
                    // block.
                    if (!code.equals("0") && code.equals("102")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        SharedPreferences preferences = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear().commit();
                        // Only user_id is blanked in "My"; LoginPage's "102" branch clears the
                        // whole file.
                        getSharedPreferences("My", Context.MODE_PRIVATE).edit().putString("user_id", "").commit();
                        Intent intent = new Intent(HomePage.this, LoginPage.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String version = "";
                try {
                    // version stays "" if the package lookup throws.
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String refreshedToken = FirebaseInstanceId.a().d();

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("My", Context.MODE_PRIVATE);
                // Read from preferences when getParams runs rather than taken from the field, so
                // it holds the value stored at send time.
                String userId = prefs.getString("user_id", "");

                // The user id is also sent in place of g_id, lat and long
                params.put("user_id", userId);
                params.put("gcm_no", refreshedToken);
                params.put("g_id", userId);
                params.put("lat", userId);
                params.put("long", userId);
                params.put("app_ver", version);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", ApiUrls.apiToken);
                return headers;
            }
        };
        RequestQueue queue = NetworkUtils.requestQueue(getApplicationContext());
        // A 15000 ms initial timeout combined with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 15000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

    /**
     * Does nothing until setupAds has created the interstitial; otherwise it requests a fresh ad
     * each time the screen resumes.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Runs only after a code "1" key-list response. The interstitial is created once and kept. The
     * two banners are rebuilt on every call, both from the same banner key.
     */
    private void setupAds() {

        if (fullScreenAdKey != null && !fullScreenAdKey.isEmpty()) {
            // This guard keeps one interstitial for the activity's life, so a later key change
            // does not replace its unit id.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(HomePage.this);
                interstitialAd.setAdUnitId(fullScreenAdKey);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void c() {
                        // Routes the same way goToNextScreen does: a null nextIntent finishes,
                        // otherwise nextIntent is started.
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
                        // The only action taken for this callback; the other overrides are empty.
                        adHelper.submitTask(HomePage.this);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
            }


        }

        if (bannerAdKey != null && !bannerAdKey.isEmpty()) {
            // Both frames are emptied first, because setupAds runs after each key fetch and would
            // otherwise stack AdViews.
            bannerAdAbove.removeAllViews();
            bannerAdLayout.removeAllViews();
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerAdKey);
            bannerAdAbove.addView(adView);
            AdRequest adRequest0 = new AdRequest.Builder().build();
            adView.loadAd(adRequest0);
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
                    // Both banners and the interstitial call submitTask from callback d.
                    adHelper.submitTask(HomePage.this);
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
            // A second banner with the same key and listener behaviour, placed in the other frame.
            AdView adView2 = new AdView(this);
            adView2.setAdSize(AdSize.g);
            adView2.setAdUnitId(bannerAdKey);
            bannerAdLayout.addView(adView2);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView2.loadAd(adRequest1);
            adView2.setAdListener(new AdListener() {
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
                    adHelper.submitTask(HomePage.this);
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
    public void onBackPressed() {
        // Clearing nextIntent makes goToNextScreen finish rather than reopen the screen chosen
        // last.
        nextIntent = null;
        goToNextScreen();
    }

    /**
     * This activity stays open under the started one; only a null nextIntent finishes it.
     */
    private void goToNextScreen() {
        if (nextIntent == null) {
            finish();
        } else {
            startActivity(nextIntent);
        }
    }

    /**
     * Each known id builds nextIntent for its screen and calls goToNextScreen; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redeem_refer_amount:
                nextIntent = new Intent(HomePage.this, Referral_Wallet_Activity.class);
                goToNextScreen();
                break;
            case R.id.notifications:
                nextIntent = new Intent(HomePage.this, NotificationActivity.class);
                goToNextScreen();
                break;
            case R.id.startEarning:
                nextIntent = new Intent(HomePage.this, TaskPage1Activity.class);
                goToNextScreen();
                break;
            case R.id.shopping:

                nextIntent = new Intent(HomePage.this, ShoppingActivity.class);
                goToNextScreen();
                break;
            case R.id.offerwall:
                nextIntent = new Intent(HomePage.this, OfferWall.class);
                goToNextScreen();
                break;
            case R.id.share:

                nextIntent = new Intent(Intent.ACTION_SEND);
                nextIntent.setType("text/plain");
                nextIntent.putExtra(Intent.EXTRA_SUBJECT, "(Open it in Google Play Store to Download the Application)");
                // referralCode comes from the latest fetchReferralInfo response; before one
                // arrives it is null, and the text contains "null".
                nextIntent.putExtra(Intent.EXTRA_TEXT, "Please add this referral code at login time  " + referralCode + " Android App Link:-https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

                // nextIntent now holds the chooser wrapping the send intent, not the send intent
                // itself.
                nextIntent = Intent.createChooser(nextIntent, "Share via");
                goToNextScreen();
                break;
            case R.id.help:
                nextIntent = new Intent(HomePage.this, HelpActivity.class);
                goToNextScreen();
                break;

            case R.id.rlt_referral_wallet:
                // The wallet card opens MyTeamActivity, whereas the redeem button opens
                // Referral_Wallet_Activity.
                nextIntent = new Intent(HomePage.this, MyTeamActivity.class);
                goToNextScreen();
                break;
            case R.id.crd_funny_videos:
                nextIntent = new Intent(HomePage.this, VideoActivity.class);
                goToNextScreen();
                break;
            case R.id.crd_funny_photos:
                nextIntent = new Intent(HomePage.this, UploadOfferActivity.class);
                goToNextScreen();
                break;

        }
    }

}
