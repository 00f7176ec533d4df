// Stand-in for the virtual engine's CrashHandler: receives uncaught exceptions of virtual-app processes.
package com.lody.virtual.client.core;

public interface CrashHandler {

    void handleUncaughtException(Thread t, Throwable e);
}
