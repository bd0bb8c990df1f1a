package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.fensatix.R;
import com.fensatix.adapter.VideoAdapter;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.TaskRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists videos from the server inside a YouTube player host. Leaving the screen tries a rewarded
 * video first, then an interstitial, and then navigates.
 */
public class VideoActivity extends YouTubeBaseActivity {
 VideoAdapter videoAdapter;
 RecyclerView recyclerView;
 ArrayList<Object> items;
 String userId,authToken;
 public InterstitialAd interstitialAd;
 ProgressDialog progressDialog;
 ImageView backImage;
 //For watching rewarded video
 RewardedVideoAd rewardedVideoAd;
 TaskRequester adHelper;
  SharedPreferences prefs;
  private FrameLayout adLayout,adLayoutTop;
  String rewardedVideoKey = "";
  String videoAdKey = "";
  String fullScreenKey = "";
  String interstitialKey = "";
  String bannerKey = "";
  /**
   * A null target means the screen finishes instead of opening another one.
   */
  Intent nextIntent = null;
 @Override
 public void onBackPressed() {
	  // Back always passes a null target, so once any ad is done this screen finishes.
	  nextIntent = null;
	  showAdThenNavigate(nextIntent);
	
}
 /**
  * Called from loadAds on every resume. Each call replaces the pair of AdViews in the two
  * containers, and both use bannerKey as their unit id.
  */
 private void loadBannerAds(){
	adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
	adLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);
	adLayout.removeAllViews();
	adLayoutTop.removeAllViews();
	final AdView mAdView = new AdView(this);
	mAdView.setAdSize(AdSize.g);
	mAdView.setAdUnitId(bannerKey);
	adLayout.addView(mAdView);
	AdRequest adRequest = new AdRequest.Builder().build();
	mAdView.loadAd(adRequest);
	mAdView.setAdListener(new AdListener() {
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
	  adHelper.submitTask(VideoActivity.this);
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
	final AdView mAdViewTop = new AdView(this);
	mAdViewTop.setAdSize(AdSize.g);
	mAdViewTop.setAdUnitId(bannerKey);
	adLayoutTop.addView(mAdViewTop);
	AdRequest adRequest2 = new AdRequest.Builder().build();
	mAdViewTop.loadAd(adRequest2);
	mAdViewTop.setAdListener(new AdListener() {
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
	  adHelper.submitTask(VideoActivity.this);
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
 /**
  * Order: the rewarded video if its a() returns true, else the interstitial if its a() returns
  * true, else navigate now. e() on the rewarded listener submits the task, and its d() falls
  * through to the interstitial or navigation.
  */
 private void showAdThenNavigate(final Intent nextIntent) {
	 // interstitialAd is created unconditionally in initAds, so it exists here once onCreate has
	 // run.
	 if (rewardedVideoAd != null && rewardedVideoAd.a()) {
	    rewardedVideoAd.b();
	    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
	     @Override
	     public void a() {

	     }

	     @Override
	     public void b() {

	     }

	     @Override
	     public void c() {

	     }

	     @Override
	     public void d() {
	      if(interstitialAd.a() && interstitialAd != null) {
	       interstitialAd.show();
	      }
	      else {
	       if (nextIntent == null)
	       {
	         finish();
	       }
	       else{
	        startActivity(nextIntent);
	       }
	      }
	     }

	     @Override
	     public void onRewarded(RewardItem rewardItem) {

	     }

	     @Override
	     public void e() {
	      adHelper.submitTask(VideoActivity.this);
	     }

	     @Override
	     public void onRewardedVideoAdFailedToLoad(int errorCode) {

	     }


	    });
	  } else if(interstitialAd.a() && interstitialAd != null) {
	   interstitialAd.show();
	  } else {
	   if (nextIntent == null){
	     finish();
	   }
	   else{
	    startActivity(nextIntent);
	   }

	  }
	  // Set on every call, replacing the previous listener, so c() always navigates to the target
	  // of the latest call.
	  interstitialAd.setAdListener(new AdListener() {
	   @Override
	   public void c() {
	    super.c();
	    if (nextIntent == null)
	    {
	      finish();
	    }
	    else{
	     startActivity(nextIntent);
	    }

	   }

	   @Override
	   public void a() {
	    super.a();
	   }
	  });
 }
 /**
  * The rewarded ad object is created once. Later calls only request a new ad with the same key.
  */
 private void loadAds(String key, String videoAdKey) {
	 if ( (key != null) && (!key.isEmpty()) ) {
	   if (rewardedVideoAd == null) {
	    MobileAds.a(getApplicationContext(), key);
	    rewardedVideoAd = MobileAds.a(this);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    rewardedVideoAd.loadAd(key,adRequest);
	   } else {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    rewardedVideoAd.loadAd(key,adRequest);
	   }
	  }
	  // Loads only when initAds set a unit id, which takes the same key check.
	  if ((interstitialKey !=null) && (!interstitialKey.isEmpty())){
	   if (interstitialAd != null) {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	   }
	  }

	  if ((bannerKey != null) && (!bannerKey.isEmpty()) ){
	   //load banner ads
	   loadBannerAds();

	  }
 }
 /**
  * The full-screen key fills both fullScreenKey and interstitialKey, the video key fills both
  * video fields, and the banner key fills bannerKey. The interstitial object exists even without
  * a key, so only the key checks tell whether ads are configured.
  */
 private void initAds() {
	 adHelper =new TaskRequester();
	 prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
	 fullScreenKey = prefs.getString("google_full_screen_key",null);
	 interstitialKey = prefs.getString("google_full_screen_key",null);
	 rewardedVideoKey = prefs.getString("google_video_key",null);
	 videoAdKey = prefs.getString("google_video_key",null);
	 bannerKey = prefs.getString("google_banner_key",null);
	 progressDialog=new ProgressDialog(this);
	 progressDialog.setMessage("Loading");
	 progressDialog.setCancelable(false);
	 interstitialAd = new InterstitialAd(this);
	 if ( (interstitialKey != null) &&(!interstitialKey.isEmpty()))
	 {
	   interstitialAd.setAdUnitId(interstitialKey);
	 }
  SharedPreferences sharedPreferences = getSharedPreferences("My", MODE_PRIVATE);
  userId = sharedPreferences.getString("user_id", "");
  authToken = sharedPreferences.getString("AuthToken", "");
 }
 
 @Override
 protected void onResume() {
	  super.onResume();
	  // Ads are requested on every resume, so an ad used up while the user was away is loaded
	  // again.
	  loadAds(rewardedVideoKey,videoAdKey);
	 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_video);
  backImage = (ImageView) findViewById(R.id.img_back);
  backImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    VideoActivity.this.finish();
   }
  });
  // Must run before onResume, whose loadAds reads the keys and the interstitial set up here.
  initAds();
  TextView textView = (TextView) findViewById(R.id.tool_title);
  textView.setText("Funny Videos");
  items = new ArrayList<>();
  progressDialog = new ProgressDialog(this);
  recyclerView = (RecyclerView)findViewById(R.id.categorylist);
  LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
  recyclerView.setLayoutManager(linearLayoutManager);
  recyclerView.setItemAnimator(new DefaultItemAnimator());
  loadVideos();
 }
 /**
  * Code "1" builds the adapter; any other code shows the server message. The dialog is dismissed
  * on every path, including JSON and network errors.
  */
 public void loadVideos(){
  progressDialog.show();
  progressDialog.setMessage(" Waiting ");


  StringRequest request=new StringRequest(Request.Method.POST, ApiUrls.funnyVideosUrl, new Response.Listener<String>() {
   @Override
   public void onResponse(String response) {
    JSONObject jsonObject;
   ArrayList<String> idList = new ArrayList<>();
   ArrayList<String> videoList = new ArrayList<>();
   try {
    jsonObject = new JSONObject(response);
    String status_code = jsonObject.getString("code");
    if (status_code.equals("1")) {
     JSONArray videoArray = jsonObject.getJSONArray("list");
     // idList and videoList are filled together, so index i refers to the same entry in both. A
     // missing "id" or "link" throws and drops the whole list.
     for (int i = 0; i < videoArray.length(); i++) {
      jsonObject = videoArray.getJSONObject(i);
      idList.add(jsonObject.getString("id"));
      videoList.add(jsonObject.getString("link"));
     }
     videoAdapter = new VideoAdapter(idList,videoList,VideoActivity.this,items);
     recyclerView.setAdapter(videoAdapter);
    }else{

     String message = jsonObject.getString("message");
     Toast.makeText(VideoActivity.this,message,Toast.LENGTH_SHORT).show();
    }
    progressDialog.dismiss();
   } catch (JSONException e) {
    e.printStackTrace();
    progressDialog.dismiss();
   }

   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {
         error.printStackTrace();
    Toast.makeText(VideoActivity.this,"No Internet Connection...",Toast.LENGTH_SHORT).show();
    progressDialog.dismiss();
   }
  });
  NetworkUtils.requestQueue(this).add(request);
 }
}
