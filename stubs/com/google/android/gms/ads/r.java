// Stand-in for Google Mobile Ads, which is not served here: the obfuscated OnUserEarnedRewardListener; a is onUserEarnedReward.
package com.google.android.gms.ads;

public interface r {
    void a(com.google.android.gms.ads.g0.a_2 reward);
}
