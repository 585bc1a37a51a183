// Stand-in for play-services-ads' RewardItem (ads are not served here): the reward a watched
// video earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
