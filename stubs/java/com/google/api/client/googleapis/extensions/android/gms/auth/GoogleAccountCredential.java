/*
 * Records the chosen account but ignores the scopes and back-off, and initialize adds no OAuth
 * token, unlike Google's credential.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.util.Collection;

/**
 * Stand-in for Google's account credential (sign-in, not rebuilt here): it keeps the chosen
 * account and adds no token to the requests.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {
    private String selectedAccountName;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setBackOff(BackOff backOff) {
        return this;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        selectedAccountName = accountName;
        return this;
    }

    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    @Override
    public void initialize(HttpRequest request) {
    }
}
