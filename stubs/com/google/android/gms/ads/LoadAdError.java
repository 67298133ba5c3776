package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which is not served here: the error a failed load reports. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) { super(code, message); }
}
