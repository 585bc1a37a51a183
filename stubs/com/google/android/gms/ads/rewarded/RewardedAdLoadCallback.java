// Stand-in for play-services-ads' RewardedAdLoadCallback (ads are not served here): the
// outcome of loading a rewarded video, each callback doing nothing unless overridden.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
