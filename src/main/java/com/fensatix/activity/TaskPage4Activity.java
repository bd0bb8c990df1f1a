package com.fensatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.AdsPackage.TaskPageActivity;
import com.fensatix.R;
import com.fensatix.constant.TaskRequester;

/**
 * Task screen with an optional interstitial and an optional banner. Each is built only when its
 * key in the "Ad_Keys" preferences passes the check in front of it.
 */
public class TaskPage4Activity extends AppCompatActivity {

 private Context hostContext = this;

 TaskRequester adHelper;

 String bannerKey = "";
 String fullScreenKey = "";
 String videoKey = "";
 private FrameLayout adLayoutAbove;
 SharedPreferences prefs;
 public InterstitialAd interstitialAd;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_task_page4);
  adHelper = new TaskRequester();
  adLayoutAbove = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);
  // Keys that are absent read back as the default passed to getString here.
  prefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
  bannerKey = prefs.getString("google_banner_key","");
  fullScreenKey = prefs.getString("google_full_screen_key","");
  videoKey = prefs.getString("google_video_key","");

  if ( (fullScreenKey != null) && (!fullScreenKey.isEmpty())) {
   interstitialAd = new InterstitialAd(this);
   interstitialAd.setAdUnitId(fullScreenKey);
   interstitialAd.loadAd(new AdRequest.Builder().build());
   // c() on this listener closes the screen and d() submits the task. So the task is reported
   // through TaskRequester from the ad callback, not from a button on this screen.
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

     adHelper.submitTask(TaskPage4Activity.this);
    }

    @Override
    public void c() {
     TaskPage4Activity.this.finish();
    }

   });

  } 

  if ((bannerKey != null) && (!bannerKey.isEmpty())) {
   final AdView mAdView = new AdView(this);
   mAdView.setAdSize(AdSize.g);
   mAdView.setAdUnitId(bannerKey);
   adLayoutAbove.addView(mAdView);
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
     adHelper.submitTask(TaskPage4Activity.this);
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

 /**
  * When the interstitial exists, back calls its show() if its a() returns true, and otherwise
  * finishes. Without an interstitial, back always finishes.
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

 public void clicknext(View view) {
  // Finishing after starting TaskPageActivity replaces this screen instead of leaving it on the
  // back stack.
  startActivity(new Intent(hostContext, TaskPageActivity.class));
  finish(); 
 }
}
