/*
 * Stand-in for the location services SDK's status: b() message, c() success, d() status code
 * (0 is success).
 */
package com.google.android.gms.common.api;

public final class Status {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String b() {
        return message;
    }

    public boolean c() {
        return code == 0;
    }

    public int d() {
        return code;
    }
}
