/*
 * Stand-in for the location services SDK's API client, served from Android's own LocationManager:
 * connect() answers onConnected on the main looper (connecting never fails here); disconnect()
 * disconnects.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected && callbacks != null) callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Keeps only the last callbacks given; the SDK calls every one added.
            this.callbacks = callbacks;
            return this;
        }

        /** Kept for the callers; connecting never fails here. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Only the location API is served, so the api is not recorded. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            // Builds even without addApi; the SDK throws IllegalArgumentException then.
            return new GoogleApiClient(context, callbacks);
        }
    }
}
