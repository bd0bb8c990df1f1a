/*
 * Shows a team list fetched from the server, with a banner above and below it and a full-screen ad
 * that has to be dealt with before the screen closes. onCreate reads the ad unit keys and wires
 * the three ads, then calls initViews before loadTeam, because loadTeam uses the dialog and list
 * that initViews creates. loadTeam posts the stored user id and token and turns the reply's "list"
 * into Record items for a TeamAdapter, or shows the no-data view or a server message depending on
 * the reply code. onResume requests the full-screen ad again each time, and onBackPressed either
 * shows it, leaving finish to its c() callback, or finishes directly.
 */
package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.R;
import com.fensatix.adapter.TeamAdapter;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.NetworkUtils;
import com.fensatix.constant.TaskRequester;
import com.fensatix.model.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends AppCompatActivity{
    /**
     * Created in onCreate and never reassigned in this class, so the null checks in onBackPressed
     * and onResume pass for every instance.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stays null until the first reply with code "1", then is rebuilt from scratch on each such
     * reply and handed to a new TeamAdapter.
     */
    ArrayList<Record> teamList;
    RecyclerView recyclerView;
    TextView noDataView;
    /**
     * Shown at the start of loadTeam and dismissed in the listener branches for codes 1, 10, 101
     * and 102, on a JSON error and on a Volley error.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned inside getParams each time Volley builds the request body, from the preference file
     * named by prefsName.
     */
    SharedPreferences userPrefs;
    /**
     * Name of the preference file that holds the "user_id" and "AuthToken" values sent with the
     * team request.
     */
    String prefsName = "My";
    private FrameLayout adLayout;
    private FrameLayout adLayoutTop;
    /**
     * Shared by both banners; an empty value keeps both of them out of their frames.
     */
    String bannerKey;
    String fullScreenKey;
    String videoKey;
    /**
     * Receives this activity through submitTask from the d() callback of each of the three ad
     * listeners here.
     */
    TaskRequester adHelper;
    TextView titleView;
    ImageView backButton;
    View toastView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below, or the toast root, ad frames and list views
        // would come back null.
        setContentView(R.layout.activity_my_team);
        adHelper = new TaskRequester();
        // Inflated against the toast_layout_root view looked up in this activity's layout; its
        // text child gets a fixed message just below.
        toastView = getLayoutInflater().inflate(R.layout.toast_layout_root,
                (ViewGroup)findViewById(R.id.toast_layout_root));

        TextView text = (TextView) toastView.findViewById(R.id.text);
        text.setText("Ads पर क्लिक करें और 30 सेकंड तक प्रतीक्षा करें");
        // Ad unit keys come from the "Ad_Keys" preferences, and a missing key reads as "".
        SharedPreferences adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = adKeysPrefs.getString("google_banner_key", "");
        fullScreenKey = adKeysPrefs.getString("google_full_screen_key", "");
        videoKey = adKeysPrefs.getString("google_video_key", "");

        // Built whether or not a key exists, so the field is never null; only the key check
        // decides whether it can load.
        interstitialAd = new InterstitialAd(this);
        // The unit id is set only when a key is present, and onResume loads it only then. The
        // listener below is attached either way.
        if(fullScreenKey != null && !fullScreenKey.isEmpty()){
            interstitialAd.setAdUnitId(fullScreenKey);
        }
        // Of the callbacks overridden here, only d() and c() do anything: d() hands this activity
        // to adHelper and c() closes the screen.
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
                adHelper.submitTask(MyTeamActivity.this);
            }

            @Override
            public void c() {
                // onBackPressed leaves finishing to this callback whenever it calls
                // interstitialAd.show(), so the activity closes here rather than at the back press.
                finish();
            }
        });
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        adLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);
        // The banner object and its listener are created whatever the key, but only a keyed banner
        // joins the layout and requests an ad.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        if(bannerKey != null && !bannerKey.isEmpty()) {
            adView.setAdUnitId(bannerKey);
            // Added to its frame and loaded only when a key was set.
            adLayout.addView(adView);
            AdRequest request = new  AdRequest.Builder().build();
            adView.loadAd(request);
        }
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

                adHelper.submitTask(MyTeamActivity.this);
            }
        });

        // Same setup as the bottom banner, for the top frame and using the same bannerKey, so both
        // appear or neither does.
        AdView adViewTop = new AdView(this);
        adViewTop.setAdSize(AdSize.g);
        if(bannerKey != null && !bannerKey.isEmpty()) {
            adViewTop.setAdUnitId(bannerKey);
            adLayoutTop.addView(adViewTop);
            AdRequest requestTop = new  AdRequest.Builder().build();
            adViewTop.loadAd(requestTop);
        }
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

                adHelper.submitTask(MyTeamActivity.this);
            }
        });
        // The order matters: loadTeam calls progressDialog.show(), and the dialog is null until
        // initViews creates it.
        initViews();
        loadTeam();
    }

    /**
     * Sends the request only when NetworkUtils reports a connection; offline, it only shows a
     * short toast and the list stays empty.
     */
    private void loadTeam() {
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            progressDialog.show();
            StringRequest teamRequest = new StringRequest(Request.Method.POST, ApiUrls.teamListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                // Both fields are read before branching, so a reply without
                                // "message" falls into the JSONException handler even when its
                                // code is "1".
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                // For code "1", each entry maps id, email, mobile and name onto
                                // the Record's value, type, extra and key; an entry with id 7
                                // gives a Record whose value is "7".
                                if(code.equals("1")){
                                    JSONArray list = jsonObject.getJSONArray("list");
                                    // A fresh list each time, so a repeated load replaces the
                                    // earlier items rather than appending to them.
                                    teamList = new ArrayList<Record>();
                                    for(int i = 0; i < list.length(); i++){
                                        Record record = new Record();
                                        JSONObject team = list.getJSONObject(i);
                                        record.setValue(team.getString("id"));
                                        record.setType(team.getString("email"));
                                        record.setExtra(team.getString("mobile"));
                                        record.setKey(team.getString("name"));
                                        teamList.add(record);
                                    }

                                    // A new adapter is set on every successful reply rather than
                                    // notifying an existing one.
                                    TeamAdapter adapter = new TeamAdapter(MyTeamActivity.this, teamList);
                                    recyclerView.setAdapter(adapter);
                                    progressDialog.dismiss();
                                }else  if(code.equals("10")){
                                    // Code "10" swaps the list for the no-data view.
                                    noDataView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                }else  if(code.equals("101")){
                                    // Codes "101" and "102" only toast the server's message and
                                    // leave the list as it was.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }else  if(code.equals("102")){
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }catch(JSONException e){
                                // A malformed reply only closes the dialog and logs the trace;
                                // nothing is shown on screen.
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }


                    }, new Response.ErrorListener() {
                // Any Volley failure, including a non-success HTTP status, ends here with the
                // dialog closed and a long toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();

                }
            }){

                // Credentials are read when Volley builds the body, not when the request is
                // created; missing keys are sent as empty strings.
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String,String>();
                    userPrefs = getApplicationContext().getSharedPreferences(prefsName, MODE_PRIVATE);
                    String id = userPrefs.getString("user_id", "");
                    String authToken = userPrefs.getString("AuthToken", "");
                    params.put("user_id", id);
                    params.put("AuthToken", authToken);
                    return params;
                }
                // Every team request carries ApiUrls.apiToken in the Token header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Token", ApiUrls.apiToken);
                    return headers;
                }

            };
            // Queued on the queue NetworkUtils returns for the application context; the reply
            // comes back through the listeners above.
            NetworkUtils.requestQueue(getApplicationContext()).add(teamRequest);
        }else{
            Toast.makeText(getApplicationContext(), "Please connect to internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Creates the dialog, toolbar title, back button and list that loadTeam and its response
     * listener depend on.
     */
    private void initViews(){
        progressDialog = new ProgressDialog(MyTeamActivity.this);
        progressDialog.setMessage("Loading team");
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.tool_title);
        titleView.setText("My Team");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar back icon through the same full-screen ad check as the system
                // back key.
                onBackPressed();
            }
        });
        // Not cancelable, so back presses and outside touches can't close it while the request is
        // pending.
        progressDialog.setCancelable(false);
        noDataView = (TextView) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.rec_team);
        // LinearLayoutManager defaults to a vertical list, one team member per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }
    /**
     * Does not call super, so the screen closes only through the finish() calls here or the ad's
     * c() callback.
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
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh full-screen request is made on every resume when a key is stored, including the
        // first one after onCreate, so onBackPressed always has a newly requested ad.
        if(interstitialAd != null && fullScreenKey != null && !fullScreenKey.isEmpty()){
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }
}
