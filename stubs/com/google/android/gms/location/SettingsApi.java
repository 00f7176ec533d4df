/*
 * Stand-in for the location services SDK's settings API: the check succeeds when Android's
 * LocationManager has an enabled provider.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        // Gives NO_PROVIDER where the SDK gives RESOLUTION_REQUIRED with a resolution.
        Status status = FusedLocationProviderApi.manager(client).getProviders(true).isEmpty()
                ? new Status(LocationSettingsStatusCodes.NO_PROVIDER, "No location provider is enabled")
                : new Status(LocationSettingsStatusCodes.SUCCESS, null);
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
