// Stand-in for the ad SDK's AdRequest, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
