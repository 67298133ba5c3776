package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads, which is not served here: the status handed to the initialisation listener. */
public interface InitializationStatus {
}
