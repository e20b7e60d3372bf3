package com.google.android.gms.common.api;

/**
 * Stand-in for Google sign-in (not rebuilt here): the status of a sign-in result.
 */
public class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusMessage=" + statusMessage + "}";
    }
}
