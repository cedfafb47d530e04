package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result: why a connection failed.
 */
public class ConnectionResult {

    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
