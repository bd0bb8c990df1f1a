// Stand-in for the ad SDK's AdListener, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad: a() loaded, b() opened, c() closed, d() clicked. They do nothing here;
 * the screens override the ones they need.
 */
public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
