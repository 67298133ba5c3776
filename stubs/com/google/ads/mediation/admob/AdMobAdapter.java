// Stand-in for Google Mobile Ads, which is not served here: the AdMob adapter class, used only as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
