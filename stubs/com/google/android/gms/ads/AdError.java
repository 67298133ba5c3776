// Stand-in for Google Mobile Ads, which is not served here: an error with a code and a message.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) {}
}
