// Stand-in for Google Mobile Ads, which is not served here: the reward handed to the earned-reward listener.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
