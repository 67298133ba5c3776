// Stand-in for Google Mobile Ads, which is not served here: the obfuscated RewardItem, the reward handed to the earned-reward listener.
package com.google.android.gms.ads.g0;

public interface a_2 {
}
