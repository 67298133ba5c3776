package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which is not served here: an error with a code and a message. */
public class AdError {
    public AdError(int code, String message) {}
}
