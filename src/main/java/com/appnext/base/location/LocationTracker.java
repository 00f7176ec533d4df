/*
 * Obtains a single device location through Google Play services' fused location API and reports
 * it, or an error, to one registered Listener. init checks permissions, builds a GoogleApiClient
 * and connects. The connection callback then checks location settings, a successful settings
 * result requests updates, and the first location received tears everything down and is delivered.
 * Each asynchronous step runs under the tracker's monitor and first checks the stopped flag, so a
 * pause() between steps makes the next callback stop updates instead of going on.
 * getLastKnownLocation is a separate static path that reads the platform LocationManager directly.
 */
package com.appnext.base.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appnext.base.ErrorLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Iterator;

/**
 * LocationTracker class- this class manage Google Api LocationServices connection and last location
 */
public class LocationTracker {

    private static final long INTERVAL_MS = 1000L;
    private static final long FASTEST_INTERVAL_MS = 500L;

    protected static final String TAG = LocationTracker.class.getSimpleName();

    /**
     * Set by pause() and cleared by init(), and read by each asynchronous callback step to abandon
     * the chain.
     */
    private boolean stopped;
    /**
     * Non-null only between startUpdates and stopUpdates, and pause uses it to tell whether
     * updates are registered.
     */
    LocationUpdateListener locationListener;
    GoogleApiClient apiClient;
    private LocationSettingsRequest settingsRequest;
    ApiConnectionCallbacks callbacks;
    /**
     * Errors and locations raised while this is null are dropped, because both notify methods skip
     * a null listener.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onLocation(Location location);
        void onError(String error);
    }

    public void init() {
        synchronized (this) {
            // Without fine or coarse permission no client is built and only onError is raised.
            if(!hasPermission()) {
                notifyError("no location permissions");
            }
            else {
                // Clearing stopped lets a tracker that was paused earlier be started again.
                stopped = false;
                connectClient();
            }
        }
    }

    public void pause() {
        synchronized (this) {
            stopped = true;
            // stopUpdates runs here only when a location listener is registered; a connection
            // still in progress is dropped later, when its callback sees stopped.
            if(locationListener != null) {
                stopUpdates();
            }
        }
    }

    /**
     * Returns the cached fix with the smallest accuracy radius among the enabled providers, or
     * null when there is no permission, no cached fix or any exception. Example: gps reports 20 m
     * and network 50 m, so the gps fix is returned.
     */
    public static Location getLastKnownLocation() {
        Location response = null;
        try {
            if (hasPermission()) {
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                // getProviders(true) limits the search to enabled providers.
                Iterator<String> iteratorProviders = locationManager.getProviders(true).iterator();
                Location temp;
                while (iteratorProviders.hasNext()) {

                    temp = locationManager.getLastKnownLocation(iteratorProviders.next());

                    // A lower getAccuracy means a tighter radius, so only a strictly smaller value
                    // replaces the current best; on a tie the earlier provider wins.
                    if (temp != null)
                        if (response == null) response = temp;
                        else if (temp.getAccuracy() < response.getAccuracy())
                            response = temp;
                }
            }
        }
        catch (Throwable ignored) {
            response = null;
        }
        return response;
    }

    private void connectClient() {
        // buildClient returns false when creating the GoogleApiClient throws, and it has already
        // logged that exception.
        if(!buildClient())
            notifyError(TAG + "  Google Api LocationServices not available");
        else apiClient.connect();
    }
    private boolean buildClient() {
        boolean success = true;
        try {
            // Each call makes a fresh callbacks object and client, replacing whatever the fields
            // held before.
            callbacks = new ApiConnectionCallbacks();
            apiClient = new GoogleApiClient.Builder(AppContext.getContext())
                    .addConnectionCallbacks(callbacks)
                    .addOnConnectionFailedListener(callbacks)
                    .addApi(LocationServices.API)
                    .build();
        }
        catch (Throwable t) {
            ErrorLogger.logException(t);
            success = false;
        }
        return success;
    }

    private static LocationRequest createLocationRequest() {
        LocationRequest req = new LocationRequest();
        req.b();
        req.c();
        req.a();
        return req;
    }

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(createLocationRequest());
        settingsRequest = builder.build();
    }

    private void checkSettings() {
        // Reached from onConnected, so a pause since init makes this step disconnect instead of
        // checking settings.
        if(stopped) stopUpdates();
        else {
            try {
                buildSettingsRequest();
                LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result) {
                        synchronized (LocationTracker.this) {
                            // Runs on the result callback, so it takes the same lock as the other
                            // entry points.
                            handleSettingsStatus(result.getStatus());
                        }
                    }
                });
            } catch (Throwable t) {
                ErrorLogger.logException(t);
            }
        }
    }

    private void handleSettingsStatus(Status s) {
        if(stopped) stopUpdates();
        else {
            switch (s.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    startUpdates();
                    break;
                // Any code other than SUCCESS, including one that needs user resolution, ends the
                // attempt and reports the status message.
                default:
                    stopUpdates();
                    notifyError(s.getStatusMessage());
                    break;
            }
        }
    }

    @SuppressLint("all")
    private void startUpdates() {
        if(stopped) {
            stopUpdates();
        }
        else {
            try {
                // Assigned before the request so that stopUpdates can remove it if the request's
                // result fails.
                locationListener = new LocationUpdateListener();
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(), locationListener).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        synchronized (LocationTracker.this) {
                            handleStatus(status);
                        }
                    }
                });
            }
            catch (Throwable t) {
                ErrorLogger.logException(t);
            }
        }
    }

    final void handleStatus(Status status) {
        // Success needs no action here; the chain then waits for onLocationChanged.
        if(stopped) stopUpdates();
        else if (!status.isSuccess()) {
            stopUpdates();
            notifyError(status.getStatusMessage());
        }
    }

    /**
     * Removes the updates when a listener is set and clears it, then disconnects and drops the
     * client.
     */
    private void stopUpdates() {
        try {
            if(locationListener != null) {
                // The removal result is ignored, and the listener field is cleared straight away
                // whatever that result turns out to be.
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
                locationListener = null;
            }
            if(apiClient != null) {
                // The client is dropped after disconnect, so a later init builds a new one.
                apiClient.disconnect();
                apiClient = null;
                callbacks = null;
            }
        } catch (Throwable t) {
            ErrorLogger.logException(t);
        }
    }

    private static boolean hasPermission() {
        // Either fine or coarse permission is enough.
        return Permissions.isGranted(AppContext.getContext(), "android.permission.ACCESS_FINE_LOCATION") ||
                Permissions.isGranted(AppContext.getContext(), "android.permission.ACCESS_COARSE_LOCATION");
    }

    class LocationUpdateListener implements LocationListener {

        private LocationUpdateListener() {}

        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationTracker.this) {
                // Stopping before notifying makes the tracker one-shot, with at most one location
                // per init.
                stopUpdates();
                notifyLocation(location);
            }
        }
    }

    private void notifyLocation(Location location) {
        if(listener != null) listener.onLocation(location);
    }

    private void notifyError(String msg) {
        if(listener != null) listener.onError(msg);
    }

    class ApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private ApiConnectionCallbacks() {}

        @Override
        @SuppressLint("all")
        public void onConnected(Bundle bundle) {
            synchronized (LocationTracker.this) {
                checkSettings();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspension is treated as final instead of waiting for a reconnection.
            synchronized (LocationTracker.this) {
                stopUpdates();
                notifyError("Connection suspended");
            }
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            // The error code is logged before the lock is taken, and the listener receives the
            // result's message instead.
            ErrorLogger.logMessage("Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
            synchronized (LocationTracker.this) {
                stopUpdates();
                notifyError(result.getErrorMessage());
            }
        }
    }
}
