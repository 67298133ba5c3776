// Stand-in for Google Mobile Ads, which is not served here: a banner size in density-independent units.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public AdSize(int width, int height) {}

    /** An anchored adaptive banner: the given width, and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) { return new AdSize(width, 50); }
}
