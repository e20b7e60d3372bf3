package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service (not rebuilt here): there is nothing to initialize.
 */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
