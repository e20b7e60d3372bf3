/*
 * Logs events only once enabled; each getInstance makes a new, disabled instance, unlike
 * Firebase's single instance that collects by default.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (not served in the form the app calls): events go to the log.
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_ID = "item_id";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private boolean enabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            Log.i("FirebaseAnalytics", name + " " + params);
        }
    }
}
