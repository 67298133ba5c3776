// Stand-in for Google Mobile Ads, which is not served here: the obfuscated RewardedAdLoadCallback; a(b_2) is onAdLoaded, a(LoadAdError) onAdFailedToLoad.
package com.google.android.gms.ads.g0;

import com.google.android.gms.ads.LoadAdError;

public abstract class c_2 {
    public void a(b_2 ad) {}
    public void a(LoadAdError error) {}
}
