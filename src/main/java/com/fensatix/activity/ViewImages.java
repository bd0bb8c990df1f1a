/*
 * Shows a swipeable pager of images from UploadOfferActivity.uploadOffers. It opens at the index
 * passed in the "pos" intent extra and surrounds the pager with ads whose unit keys come from the
 * "Ad_Keys" preferences. onCreate builds one interstitial and two banners, each only when its key
 * is non-null and non-empty. onResume asks for a fresh interstitial every time the screen comes to
 * the front. onBackPressed then decides whether leaving goes straight to finish() or through the
 * interstitial. Every ad listener's d() hands this activity to adHelper.submitTask.
 */
package com.fensatix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.fensatix.R;
import com.fensatix.adapter.ImagePagerAdapter;
import com.fensatix.constant.TaskRequester;

public class ViewImages extends AppCompatActivity {
    /**
     * Index of the page to open first, read from the "pos" extra in onCreate.
     */
    int position;
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    ImageView backButton;
    TextView titleView;
    String label = "My";
    TaskRequester adHelper;
    /**
     * Stays null when no full-screen key is stored; onResume and onBackPressed test for null to
     * skip all interstitial work.
     */
    public InterstitialAd interstitialAd;
    /**
     * Bottom and top frames (frame_ad_layout and frame_ad_layouttop); each gets its own AdView
     * when a banner key exists, otherwise both stay empty.
     */
    private FrameLayout bannerLayout, bannerLayoutTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_images);
        // Assigned before any listener is attached, so the d() callbacks below always find it set.
        adHelper = new TaskRequester();
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.tool_title);
        titleView.setText("Funny Images");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the toolbar arrow follow the same
                // interstitial-or-finish choice as the system back key.
                onBackPressed();
            }
        });

        // A missing key comes back as the null default, and both null and "" disable the matching
        // ad.
        SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE);
        String adMobBannerKey = sharedPreference.getString("google_banner_key", null);
        String adMobFullScreenKey = sharedPreference.getString("google_full_screen_key", null);

        // The interstitial is only configured here; its first load request is made in onResume,
        // which runs after onCreate.
        if (adMobFullScreenKey != null && !adMobFullScreenKey.isEmpty()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adMobFullScreenKey);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void d() {
                    adHelper.submitTask(ViewImages.this);
                }

                @Override
                public void c() {
                    // onBackPressed does not finish in the show() branch, and this is the only other
                    // finish() in the class.
                    finish();
                }

                @Override
                public void b() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void a() {
                }
            });
        }


        bannerLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        bannerLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);

        // Bottom banner: the view is added to its frame, a load is requested, and then the
        // listener is attached.
        if (adMobBannerKey != null && !adMobBannerKey.isEmpty()) {
            final AdView bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.g);
            bannerAdView.setAdUnitId(adMobBannerKey);
            bannerLayout.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);

            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                    adHelper.submitTask(ViewImages.this);
                }

                @Override
                public void c() {
                    super.c();
                }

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
            });
        }

        // The same key and the same steps build a second, separate AdView in the top frame, so one
        // stored banner key fills both frames.
        if (adMobBannerKey != null && !adMobBannerKey.isEmpty()) {
            final AdView bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.g);
            bannerAdView.setAdUnitId(adMobBannerKey);
            bannerLayoutTop.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);

            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    super.d();
                    adHelper.submitTask(ViewImages.this);
                }

                @Override
                public void c() {
                    super.c();
                }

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
            });
        }


        // With no "pos" extra the pager starts at page 0.
        position = getIntent().getIntExtra("pos", 0);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        // The pager reads the static list UploadOfferActivity.uploadOffers directly, so "pos" must
        // be an index into that list.
        adapter = new ImagePagerAdapter(UploadOfferActivity.uploadOffers, this);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the pager knows the page count when it moves to the requested
        // page.
        viewPager.setCurrentItem(position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new request is built on every resume, so each return to this screen asks for a fresh
        // interstitial.
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * With no interstitial, or when a() is false, back closes the screen at once. Otherwise show() is
     * called and the screen stays open until the listener's c() finishes it.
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
