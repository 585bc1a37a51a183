// Stand-in for play-services-ads' legacy InterstitialAd (ads are not served here): it reports
// loaded once asked to load, and when shown it opens and closes at once, so that the code that
// runs after the ad runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
