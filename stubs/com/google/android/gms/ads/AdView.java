/*
 * Stand-in for Google Mobile Ads' AdView, an ad service that is not rebuilt here: a plain view
 * that the layouts place. No ad is ever served, so the listener's onAdLoaded never runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // serves none
    }

    public void setAdListener(AdListener listener) {
        // no ad loads, so the listener is never called
    }
}
