// Stand-in for Google Mobile Ads, which is not served here: initialisation reports completion at once; the request configuration is kept.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() { return configuration; }
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) { configuration = requestConfiguration; }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
