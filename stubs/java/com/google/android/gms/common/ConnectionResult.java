package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (a device service, not served here): the status codes the
 * app compares against.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
