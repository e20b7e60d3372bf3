package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in (not rebuilt here): reads the account from the sign-in screen's
 * result; a result without an email is a failed sign-in.
 */
public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null) {
                return new GoogleSignInResult(null, new Status("Sign-in cancelled"));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL)), new Status("Success"));
        }
    }
}
