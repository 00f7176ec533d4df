/*
 * Stand-in for the location services SDK's location request. The setup calls a(), b(), c() carry
 * no values here: updates are asked of every enabled provider as often as they come.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
