/*
 * Starts the game inside an Android activity and acts as its platform host. It lays a bottom
 * banner ad over the game view, loads and shows rewarded ads for hints, saves screenshots to
 * shared storage and requests the storage permission. The banner loads only after both startAds
 * and Mobile Ads SDK initialization have happened, whichever comes last, tracked by
 * adsInitialized, bannerPending and bannerRequested. Rewarded ads flow through requestHint,
 * loadRewardedAd and the adListener callbacks, which share rewardedAd, adCallback and the failure
 * count. Ad loads and shows are posted to the UI thread.
 */
package com.talvemex.tinyescape.game;

import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AndroidLauncher extends AndroidApplication implements MenuHost {

    private AdView bannerAd;
    /**
     * Holds the loaded rewarded ad until it is shown or dismissed; null means a load is needed
     * before the next show.
     */
    private RewardedAd rewardedAd;
    private GameScreen game;
    /**
     * Listener for the hint that is waiting on a rewarded ad; it is cleared after it gets
     * onDismissed or onFailure.
     */
    private GameUtils.Listener adCallback;
    private FullScreenContentCallback adListener;

    /**
     * Counts failed loads or shows in a row; loadRewardedAd compares it against 3.
     */
    private int rewardedAdFailures = 0;
    private boolean personalizedAds = false;
    private boolean adsInitialized = false;
    /**
     * bannerRequested blocks a second banner load, and bannerPending remembers a startAds call
     * that arrived before the SDK was ready.
     */
    private boolean bannerRequested = false;
    private boolean bannerPending = false;

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner,
     * e.g. 1080 px at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        int adWidth;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        adWidth = (int) (outMetrics.widthPixels / density);
        // Get an ad size using the total screen width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void requestReview(GameUtils.Callback callback) {
        // Calls back at once and shows no review prompt.
        if(callback != null) callback.call();
    }

    @Override
    public void requestHint(GameUtils.Listener callback) {
        // If nothing is loaded, the callback is kept and the load handler calls this method again
        // once an ad arrives. Clearing rewardedAd in the listener makes the next call load a
        // new one.
        adCallback = callback;
        if (rewardedAd == null)
            loadRewardedAd(false); // will call adCallback after ad loading
        else runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When a reward is earned the ad is dropped and the hint listener gets
                    // onRewarded; dismissal is reported separately through adListener.
                    rewardedAd.show(AndroidLauncher.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            rewardedAd = null;
                            if (adCallback != null) adCallback.onRewarded();
                        }
                    });
                }
            });
    }

    @Override
    public void requestConsent(GameUtils.BooleanCallback callback) {
        // Reports consent as granted without asking the user.
        if(callback != null) callback.onResult(true);
    }

    @Override
    public boolean isIdfaMode() {
        // Always false here.
        return false;
    }

    @Override
    public void saveToGallery(Pixmap screenshot) {
        // The name joins the current episode and a timestamp, so saves made in different seconds
        // do not overwrite each other.
        FileHandle fileHandle = Gdx.files.external("TinyEscape" + game.getProgress().getEpisode() +
                "_" + GameUtils.formatDate("dd-MM-yyyy_HH-mm-ss") + ".png");
        PixmapIO.writePNG(fileHandle, screenshot);
        // The pixmap is disposed here, so callers must not use it after this call.
        screenshot.dispose();
        // Asks the media scanner to index the new file so gallery apps can list it.
        MediaScannerConnection.scanFile(this, new String[]{fileHandle.file().getAbsolutePath()}, null, null);
        game.showResult(true);
    }

    @Override
    public void requestStoragePermission() {
        // Request code 1 must match the check in onRequestPermissionsResult. If permission is
        // already held, the share card is made at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else game.setShareRequest(true);
    }

    @Override
    public void startAds(boolean personalized) {
        // The flag is stored first, so both banner and rewarded requests made after this use it.
        personalizedAds = personalized;
        // If the SDK is not ready yet, the request is parked in bannerPending for
        // onInitializationComplete to pick up.
        if(adsInitialized && !bannerRequested) loadBannerAd();
        else bannerPending = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        adListener = new FullScreenContentCallback() {
            // Clears adCallback and rewardedAd after onDismissed, so each callback fires once and
            // the next show needs a fresh load.
            public void onAdDismissedFullScreenContent() {
                if (adCallback != null) adCallback.onDismissed();
                adCallback = null;
                rewardedAd = null;
            }

            // A failed show counts toward the retry limit in loadRewardedAd.
            public void onAdFailedToShowFullScreenContent(AdError error) {
                loadRewardedAd(true);
            }

            public void onAdShowedFullScreenContent() {
                // Tells the waiting hint listener that the ad is on screen.
                if (adCallback != null) adCallback.onShown();
            }
        };

        // The game gets this activity as its host before its view is created, so it can call the
        // ad and storage methods.
        game = new GameScreen();
        game.setHost(this);
        try {
            // A failure to drop the title bar is ignored; the fullscreen flags below still apply.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The banner is created and sized here but receives no ad until loadBannerAd runs.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(getAdSize());
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        View gameView = initializeForView(game, config);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(gameView);
        // Added after the game view, so the banner draws on top of it, anchored at the bottom
        // center.
        layout.addView(bannerAd, adParams);
        setContentView(layout);

        // Starts from the SDK's current request configuration and applies content-rating and
        // audience tags to every later ad request.
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        builder.setTagForChildDirectedTreatment(0);
        builder.setMaxAdContentRating("MA");
        builder.setTagForUnderAgeOfConsent(0);
        RequestConfiguration configuration = builder.build();
        MobileAds.setRequestConfiguration(configuration);

        // Initialization finishes asynchronously; the banner waits for it through adsInitialized.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Loads the banner here if startAds was called before initialization
                        // finished.
                        adsInitialized = true;
                        if (bannerPending && !bannerRequested) loadBannerAd();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int code, String perms[], int[] res) {
        // Only request code 1, from requestStoragePermission, is handled; an empty result, as from
        // a cancelled dialog, counts as denied.
        if (code == 1) {
            if (res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED)
                game.setShareRequest(true);
            else
                game.setShareRequest(false);
        }
    }

    /**
     * With retry false, the failure count restarts. Each retry adds one, and at 3 it gives up:
     * onFailure fires once and the callback is dropped. That allows three load attempts in a row.
     */
    public void loadRewardedAd(final boolean retry) {
        // Cleared before loading so requestHint starts a new load instead of showing an old
        // ad.
        rewardedAd = null;
        if (retry) {
            rewardedAdFailures++;
            if (rewardedAdFailures >= 3) {
                if (adCallback != null) {
                    adCallback.onFailure();
                    adCallback = null;
                }
                return;
            }
        } else rewardedAdFailures = 0;

        // The load runs on the UI thread, whichever thread called this method.
        runOnUiThread(new Runnable() {
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                // Adds the npa extra to request non-personalized ads when startAds did not allow
                // personalization.
                if(!personalizedAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                RewardedAd.load(AndroidLauncher.this,
                        "YOUR_FULLSCREEN_AD_UNIT_ID",
                        builder.build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // Attaches adListener before any show. A waiting caller is served
                                // at once through requestHint.
                                AndroidLauncher.this.rewardedAd = rewardedAd;
                                AndroidLauncher.this.rewardedAd.setFullScreenContentCallback(adListener);
                                if(adCallback != null) requestHint(adCallback);
                            }

                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Retries at once with no delay; three failures in a row end the
                                // attempt through the retry limit.
                                loadRewardedAd(true);
                            }
                        });
            }
        });
    }

    public void loadBannerAd() {
        // Set before posting, so a startAds call or initialization callback that arrives in the
        // meantime does not start a second load.
        bannerRequested = true;
        runOnUiThread(new Runnable() {
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                // Uses the same npa extra rule as rewarded loads.
                if(!personalizedAds) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                if(bannerAd != null) bannerAd.loadAd(builder.build());
            }
        });
    }
}
