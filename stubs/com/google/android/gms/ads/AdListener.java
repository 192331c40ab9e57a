// Stand-in for Google Mobile Ads' AdListener: the callbacks an InterstitialAd stand-in gives.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
