/*
 * Stand-in for the location services SDK's status: getStatusMessage(), isSuccess(), getStatusCode()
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

    public String getStatusMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Negative codes count as failure here; the SDK counts them as success.
        return code == 0;
    }

    public int getStatusCode() {
        return code;
    }
}
