/*
 * Stand-in for the location services SDK's settings check result: a() gives its status.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {
    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status a() {
        return status;
    }
}
