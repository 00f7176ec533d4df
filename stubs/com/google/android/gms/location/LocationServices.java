/*
 * Stand-in for the location services SDK's entry points: a the API token, b the fused location
 * provider, d the settings check; all served from Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api a = new Api();
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();
    public static final SettingsApi d = new SettingsApi();
}
