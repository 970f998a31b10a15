/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads isn't served here), with no ad
 * inventory: no ad is ever filled, so every ad branch of the app takes its "no ad" path.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
