/*
 * Stand-in for the location services SDK's failed-connection result: c() error code, e() message.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int code;
    private final String message;

    public ConnectionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int c() {
        return code;
    }

    public String e() {
        return message;
    }
}
