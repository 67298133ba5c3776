// Stand-in for Google Mobile Ads, which is not served here: initialisation reports completion at once; the request configuration, which no ad here reads, is not kept.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static RequestConfiguration getRequestConfiguration() { return new RequestConfiguration(); }
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
