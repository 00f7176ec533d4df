/*
 * Stand-in for the location services SDK's fused location provider: updates come from every
 * enabled provider of Android's LocationManager on the main looper, led by the newest last known
 * fix if there is one. Needs a location permission, as LocationManager does.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<LocationListener, android.location.LocationListener>();

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                     final LocationListener listener) {
        final android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes already queued when the updates were removed are dropped.
                if (isCurrent(listener, this)) listener.onLocationChanged(location);
            }
        };
        forwarders.put(listener, forwarder);
        Location last = null;
        LocationManager manager = manager(client);
        for (String provider : manager.getProviders(true)) {
            // The request argument is ignored here: every enabled provider is asked for updates
            // with zero interval and zero distance, whereas the real fused provider follows the
            // request's interval and priority.
            manager.requestLocationUpdates(provider, 0L, 0f, forwarder, Looper.getMainLooper());
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        if (last != null) {
            final Location fix = last;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    forwarder.onLocationChanged(fix);
                }
            });
        }
        return new PendingResult<Status>(new Status(0, null));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) manager(client).removeUpdates(forwarder);
        return new PendingResult<Status>(new Status(0, null));
    }

    private synchronized boolean isCurrent(LocationListener listener, android.location.LocationListener forwarder) {
        return forwarders.get(listener) == forwarder;
    }

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
