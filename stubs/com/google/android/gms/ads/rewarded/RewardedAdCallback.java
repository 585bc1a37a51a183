// Stand-in for play-services-ads' RewardedAdCallback (ads are not served here): events of a
// shown rewarded video; the app must handle the reward.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
