/*
 * Stand-in for the mobile ads SDK's ad listener: a() loaded, a(int) failed with an error code;
 * b(), c(), d() are the other ad events, which this stand-in never raises (no ad is displayed).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
