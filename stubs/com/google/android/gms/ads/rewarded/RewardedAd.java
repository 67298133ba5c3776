// Stand-in for Google Mobile Ads, which is not served here: a rewarded ad. Every load
// fails with no fill, through the caller's callback, unless a test's own call sets serve. A served
// ad, once shown, waits on screen for the test to reward or dismiss it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Set only by a test: loads then serve an ad. */
    public static boolean serve;
    /** The ad on screen, for a test to reward or dismiss. */
    public static RewardedAd showing;

    private FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        if (serve) loadCallback.onAdLoaded(new RewardedAd());
        else loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        showing = this;
        callback.onAdShowedFullScreenContent();
    }

    /** The viewer watched to the end. */
    public void reward() { rewardListener.onUserEarnedReward(new RewardItem() {}); }

    /** The viewer closed the ad. */
    public void dismiss() {
        showing = null;
        callback.onAdDismissedFullScreenContent();
    }
}
