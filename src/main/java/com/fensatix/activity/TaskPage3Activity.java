/*
 * Third screen in the chain of task pages: clicknext opens TaskPage4Activity and closes this one.
 * onCreate reads the ad keys from the "Ad_Keys" preferences and builds an interstitial and a
 * banner only for keys that are not empty, adding the banner to the frame_ad_layoutabove layout.
 * On Back the interstitial is shown when a() returns true, and its listener's c() then closes the
 * screen. Each listener's d() passes this activity to adManager.submitTask.
 */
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
import com.fensatix.R;
import com.fensatix.constant.TaskRequester;

public class TaskPage3Activity extends AppCompatActivity {



    /**
     * The activity itself, used as the Context for the Intent in clicknext.
     */
    private Context context = this;
    public InterstitialAd interstitialAd;
    TaskRequester adManager;
    SharedPreferences prefs;
    String bannerKey = "", fullScreenKey = "", videoKey = "";
    private FrameLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page3);

        adManager = new TaskRequester();
        // adLayout is looked up before the banner block, which adds the AdView to it.
        adLayout = (FrameLayout) findViewById(R.id.frame_ad_layoutabove);

        prefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerKey = prefs.getString("google_banner_key", "");
        fullScreenKey = prefs.getString("google_full_screen_key", "");
        videoKey = prefs.getString("google_video_key", "");

        // An empty or absent key leaves interstitialAd null, so onBackPressed closes the screen
        // without an ad.
        if( fullScreenKey!=null && !fullScreenKey.isEmpty())
        {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(fullScreenKey);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // c() closes this screen after the interstitial shown from onBackPressed, and d()
            // passes this activity to adManager.submitTask.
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
                    adManager.submitTask(TaskPage3Activity.this);
                }
            });
        }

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

            // Forwards each callback to the superclass, and on d() also passes this activity to
            // adManager.submitTask.
            adViewbottom.setAdListener(new AdListener() {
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
                    adManager.submitTask(TaskPage3Activity.this);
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
    public void onBackPressed()
    {
        // Without an interstitial, or when a() returns false, Back closes the screen directly.
        if( interstitialAd!=null)
        {
            if (interstitialAd.a()) {
                interstitialAd.show();
            } else {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Not called in this class's code; its View parameter matches an onClick handler named in a
     * layout, and finish() keeps this page off the back stack.
     */
    public void clicknext(View view)
    {
        Intent intent = new Intent(context,TaskPage4Activity.class);
        startActivity(intent);
        finish();
    }
}
