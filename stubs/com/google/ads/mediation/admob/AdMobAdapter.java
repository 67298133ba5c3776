package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads, which is not served here: the AdMob adapter class, used only as the key of network extras. */
public class AdMobAdapter {
}
