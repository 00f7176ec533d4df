/*
 * Records which kind of process is running. detectProcess sets at most one flag, testing main,
 * server, virtual app and then a name containing :service, in that order. Until it runs, both
 * getters return false, and the flags are never cleared.
 */
package com.renvodor.multispace.util;

import com.lody.virtual.client.core.VirtualCore;

public final class ProcessUtils {

	public static boolean mainProcess = false;
	public static boolean serviceProcess = false;
	public static boolean serverProcess = false;
	public static boolean vAppProcess = false;

	public static void detectProcess(){
		if (VirtualCore.get().isMainProcess()) {
			mainProcess = true;
		} else if (VirtualCore.get().isServerProcess()) {
			serverProcess = true;
		} else if (VirtualCore.get().isVAppProcess()) {
			vAppProcess = true;
		} else if (VirtualCore.get().getProcessName().contains(":service")) {
			serviceProcess = true;
		}
	}

	public static boolean isMainProcess(){
		return mainProcess;
	}

	public static boolean isServiceProcess(){
		return serviceProcess;
	}
}
