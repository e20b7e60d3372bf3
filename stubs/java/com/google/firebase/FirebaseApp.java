package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (not served in the form the app calls): there is nothing to initialize.
 */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
