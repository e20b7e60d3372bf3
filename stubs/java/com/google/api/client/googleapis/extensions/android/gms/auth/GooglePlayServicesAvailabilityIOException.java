package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google's account credential (sign-in, not rebuilt here): Google Play services are
 * missing or out of date.
 */
public class GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityIOException(int connectionStatusCode, Intent intent) {
        super(intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
