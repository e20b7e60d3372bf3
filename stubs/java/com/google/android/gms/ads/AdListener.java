package com.google.android.gms.ads;

/**
 * Stand-in for the ads service (not rebuilt here): the banner's callbacks.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
