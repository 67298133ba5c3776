// Stand-in for Google Mobile Ads, which is not served here: the banner, an empty view; it keeps the last request for a test to read.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdRequest lastRequest;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) {}
    public void setAdUnitId(String adUnitId) {}
    public void loadAd(AdRequest request) { lastRequest = request; }
    public AdRequest getLastRequest() { return lastRequest; }
}
