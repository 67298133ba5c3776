package com.google.android.gms.ads.g0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads, which is not served here: the obfuscated RewardedAd. Every load fails with no fill, through the caller's
 * callback.
 */
public class b_2 {
    private FullScreenContentCallback callback;

    /** RewardedAd.load. */
    public static void a(Context context, String adUnitId, AdRequest request, c_2 loadCallback) {
        loadCallback.a(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
    }

    /** RewardedAd.setFullScreenContentCallback. */
    public void a(FullScreenContentCallback callback) { this.callback = callback; }

    /** RewardedAd.show. */
    public void a(Activity activity, com.google.android.gms.ads.r listener) {
    }
}
