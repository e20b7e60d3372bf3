/*
 * Static shorthands for error, info and verbose logs, all tagged "SMSForwarder" so one logcat
 * filter catches them.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag.
 */
public class L {

    private static final String TAG = "SMSForwarder";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
