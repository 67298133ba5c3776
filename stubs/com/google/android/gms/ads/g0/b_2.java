// Stand-in for Google Mobile Ads, which is not served here: the obfuscated RewardedAd. Every load
// fails with no fill, through the caller's callback, unless a test's own call sets serve. A served
// ad, once shown, waits on screen for the test to reward or dismiss it.
package com.google.android.gms.ads.g0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class b_2 {
    /** Set only by a test: loads then serve an ad. */
    public static boolean serve;
    /** The ad on screen, for a test to reward or dismiss. */
    public static b_2 showing;

    private FullScreenContentCallback callback;
    private com.google.android.gms.ads.r rewardListener;

    /** RewardedAd.load. */
    public static void a(Context context, String adUnitId, AdRequest request, c_2 loadCallback) {
        if (serve) loadCallback.a(new b_2());
        else loadCallback.a(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
    }

    /** RewardedAd.setFullScreenContentCallback. */
    public void a(FullScreenContentCallback callback) { this.callback = callback; }

    /** RewardedAd.show. */
    public void a(Activity activity, com.google.android.gms.ads.r listener) {
        rewardListener = listener;
        showing = this;
        callback.onAdShowedFullScreenContent();
    }

    /** The viewer watched to the end. */
    public void reward() { rewardListener.a(new a_2() {}); }

    /** The viewer closed the ad. */
    public void dismiss() {
        showing = null;
        callback.onAdDismissedFullScreenContent();
    }
}
