/*
 * Stand-in for Google Mobile Ads' AdListener. The AdView stand-in serves no ad, so onAdLoaded
 * is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
