/*
 * Stand-in for the location services SDK's failed-connection result: getErrorCode(),
 * getErrorMessage().
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int code;
    private final String message;

    public ConnectionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
