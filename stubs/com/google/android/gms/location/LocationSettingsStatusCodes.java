/*
 * Stand-in for the location services SDK's settings status codes.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    /** This stand-in's code for "no location provider is enabled". */
    static final int NO_PROVIDER = 1;
}
