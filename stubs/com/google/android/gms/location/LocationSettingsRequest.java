/*
 * Stand-in for the location services SDK's settings request; the check it goes to only asks for
 * an enabled provider, so the requests added are not recorded.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
