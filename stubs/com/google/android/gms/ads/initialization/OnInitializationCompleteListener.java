package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads, which is not served here: told when initialisation is complete. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
