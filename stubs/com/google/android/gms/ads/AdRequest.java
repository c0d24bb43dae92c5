/*
 * Stand-in for Google Mobile Ads' AdRequest, an ad service that is not rebuilt here: the request
 * the app builds and hands to AdView.loadAd, which serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // The deviceId is ignored, unlike the library's builder.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
