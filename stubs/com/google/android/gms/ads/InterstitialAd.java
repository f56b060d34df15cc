/*
 * Stand-in for the ad SDK's interstitial ad: the app only declares a field of this type.
 */
package com.google.android.gms.ads;

/**
 * Has no members, unlike the SDK's class, which loads and shows ads.
 */
public class InterstitialAd {
}
