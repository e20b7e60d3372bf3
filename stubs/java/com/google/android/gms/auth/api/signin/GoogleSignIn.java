package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google sign-in (not rebuilt here): no account is signed in beforehand.
 */
public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
