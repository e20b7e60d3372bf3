/*
 * Keeps only the names and email, while Google's real account also gives an id, ID token and photo
 * URL.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in (not rebuilt here): the signed-in account's names and email.
 */
public class GoogleSignInAccount {
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_EMAIL = "email";

    private final String givenName, familyName, email;

    public GoogleSignInAccount(String givenName, String familyName, String email) {
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }
}
