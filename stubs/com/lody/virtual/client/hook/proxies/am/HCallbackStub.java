// Stand-in for the virtual engine's HCallbackStub: the activity-thread callback hook, bad until injected.
package com.lody.virtual.client.hook.proxies.am;

public class HCallbackStub {

    private static final HCallbackStub sDefault = new HCallbackStub();

    private volatile boolean injected;

    public static HCallbackStub getDefault() {
        return sDefault;
    }

    public boolean isEnvBad() {
        // This only reads a flag; the engine checks whether its callback is still installed.
        return !injected;
    }

    public void inject() {
        injected = true;
    }
}
