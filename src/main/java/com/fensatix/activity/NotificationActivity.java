/*
 * Lists news items from the server. onCreate only creates the ad helper and calls initViews, which
 * reads the ad keys from the "Ad_Keys" preferences, builds the views, sets up the ads and finally
 * calls loadNews. loadNews posts to ApiUrls.newsUrl with only a Token header and turns the reply's
 * "list" into KeyValue items for a NewsAdapter, or shows the no-data view or a server message
 * depending on the reply code. The full-screen ad is requested once when the screen is created.
 * loadNews does not check connectivity first, so offline failures arrive through its error
 * listener.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.R;
import com.fensatix.adapter.NewsAdapter;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.TaskRequester;
import com.fensatix.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing news items from the server, with two banners and a full-screen ad of its own.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Created once in initViews and cleared on each reply with code "1", so the same list object
     * backs every new adapter.
     */
    ArrayList<KeyValue> newsList;
    RecyclerView recyclerView;
    TextView noDataView;
    ProgressDialog progressDialog;
    SharedPreferences adKeysPrefs;
    /**
     * Each instance of this screen creates and loads its own, so its listener closes this screen.
     */
    public InterstitialAd interstitialAd;
    ImageView backButton;

    /**
     * Overwritten in initViews; both these empty defaults and the "" fallback there mean that no
     * ad of that kind is set up.
     */
    String bannerKey = "";
    String fullScreenKey = "";
    String videoKey = "";
    private FrameLayout adLayout;
    private FrameLayout adLayoutTop;
    /**
     * Given this activity through submitTask from the d() callback of each ad listener here.
     */
    TaskRequester adHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Assigned before initViews, so it is set before any ad listener created there can fire.
        adHelper = new TaskRequester();
        initViews();
    }

    /**
     * Besides building the views, this sets up the ads and starts the news request, so it is meant
     * to run once, from onCreate after setContentView.
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tool_title);
        titleView.setText("Notification");
        // This screen sends no user credentials.
        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoKey = adKeysPrefs.getString("google_video_key", "");
        newsList = new ArrayList<KeyValue>();

        recyclerView = (RecyclerView) findViewById(R.id.rcv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        titleView = (TextView) findViewById(R.id.tool_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noDataView = (TextView) findViewById(R.id.nodata);
        // Created only when a key exists. With no key the field stays null, and onBackPressed
        // simply finishes.
        if(fullScreenKey != null && !fullScreenKey.isEmpty()){
            // On a new instance the field is still null here, so this block runs once per creation
            // of the screen.
            if(interstitialAd == null){
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(fullScreenKey);
                // Requested only here, so there is one load per screen instance and no new request
                // on resume.
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
                // Only d() and c() act: d() passes this activity to adHelper, and c() finishes the
                // screen, which completes a back press that showed the ad.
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
                        adHelper.submitTask(NotificationActivity.this);
                    }

                    @Override
                    public void c() {
                        finish();
                    }
                });
            }
        }
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        adLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);
        // Both banners exist only when a key is stored; without one, no AdView is created and both
        // frames stay empty.
        if(bannerKey != null && !bannerKey.isEmpty()){
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(bannerKey);
            adLayout.addView(adView);
            AdRequest request = new  AdRequest.Builder().build();
            adView.loadAd(request);
            // Every callback defers to the AdListener default; d() also passes this activity to
            // adHelper.
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void c() {
                    super.c();

                }

                @Override
                public void d() {
                    super.d();

                    adHelper.submitTask(NotificationActivity.this);
                }
            });
            // Mirrors the bottom banner for the top frame, using the same key.
            AdView adViewTop = new AdView(this);
            adViewTop.setAdSize(AdSize.g);
            adViewTop.setAdUnitId(bannerKey);
            adLayoutTop.addView(adViewTop);
            AdRequest requestTop = new  AdRequest.Builder().build();
            adViewTop.loadAd(requestTop);
            adViewTop.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void b() {
                    super.b();
                }

                @Override
                public void c() {
                    super.c();

                }

                @Override
                public void d() {
                    super.d();

                    adHelper.submitTask(NotificationActivity.this);
                }
            });
        }
        // Called last, so the dialog and views that the response listener touches already exist.
        loadNews();
    }

    /**
     * Shows the dialog and queues a POST with no form fields; results are handled in the listeners
     * below.
     */
    private void loadNews() {
        progressDialog.show();
            StringRequest newsRequest = new StringRequest(Request.Method.POST, ApiUrls.newsUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try{
                                // The list view is reset first, so a code "1" reply after an
                                // earlier empty result shows the list again.
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // Reading "message" before branching means a reply without it goes
                                // to the JSONException handler even on success.
                                String message = jsonObject.getString("message");
                                if(code.equals("1")){
                                    // Cleared rather than replaced: a three-entry reply after a
                                    // five-entry one leaves three items, not eight.
                                    newsList.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        KeyValue keyValue = new KeyValue();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each entry's id becomes the key and its news text the
                                        // value.
                                        keyValue.setKey(object.getString("id"));
                                        keyValue.setValue(object.getString("news"));
                                        newsList.add(keyValue);
                                    }

                                    // The adapter gets the application context, not this activity.
                                    NewsAdapter adapter = new NewsAdapter(getApplicationContext(), newsList);
                                    recyclerView.setAdapter(adapter);
                                    progressDialog.dismiss();
                                }else  if(code.equals("2")){
                                    // Code "2" swaps the list for the no-data view.
                                    progressDialog.dismiss();
                                    recyclerView.setVisibility(View.GONE);
                                    noDataView.setVisibility(View.VISIBLE);
                                }else  if(code.equals("101")){
                                    // Codes "101" and "102" only toast the server's message.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }else  if(code.equals("102")){
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }else  if(code.equals("10")){
                                    // Code "10" shows the no-data view but leaves the list
                                    // visible, as set at the top of this listener.
                                    progressDialog.dismiss();
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }catch(JSONException e){
                                // A malformed reply only closes the dialog and logs the trace.
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }


                    }, new Response.ErrorListener() {
                // Any Volley failure, including a non-success HTTP status, closes the dialog and
                // shows a long toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();

                }
            }){

                // Only the Token header is added; without a getParams override, the POST carries
                // no form fields.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", ApiUrls.apiToken);
                    return headers;
                }

            };
            // Queued on the queue NetworkUtils returns for the application context.
            NetworkUtils.requestQueue(getApplicationContext()).add(newsRequest);
    }
    /**
     * Does not call super, so the screen closes only through these finish() calls or the ad's c()
     * callback.
     */
    @Override
    public void onBackPressed() {
        // When interstitialAd.a() is true, show() is called and finishing waits for the c() callback.
        // Otherwise the activity closes at once.
        if(interstitialAd != null){
            if(interstitialAd.a()){
                interstitialAd.show();
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

}
