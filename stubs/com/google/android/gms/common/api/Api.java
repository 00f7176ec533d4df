/*
 * Stand-in for the location services SDK's API token passed to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {
}
