// Stand-in for the ad SDK's banner view, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A plain placeholder banner with the word "Ad". It shows once loaded with a unit id; a tap is a
 * click (AdListener.d()).
 */
public class AdView extends TextView {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFD54F"));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.d();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        boolean loaded = adUnitId != null && !adUnitId.isEmpty();
        setVisibility(loaded ? VISIBLE : GONE);
        if (adListener != null) {
            if (loaded) {
                adListener.a();
            } else {
                adListener.onAdFailedToLoad(1);
            }
        }
    }
}
