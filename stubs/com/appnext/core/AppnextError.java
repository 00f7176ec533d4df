/*
 * Stand-in for the ad network SDK's error: getErrorMessage() gives its text.
 */
package com.appnext.core;

public class AppnextError {
    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
