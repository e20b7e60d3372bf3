package com.google.android.gms.ads;

/**
 * Stand-in for the ads service (not rebuilt here): an ad request carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
