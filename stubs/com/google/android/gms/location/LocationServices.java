/*
 * Stand-in for the location services SDK's entry points: API the API token, FusedLocationApi the
 * fused location provider, SettingsApi the settings check; all served from Android's
 * LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
