/*
 * Reads the MemTotal line of /proc/meminfo and returns total RAM in megabytes, or 0 if the line is
 * missing or parsing fails.
 */
package com.renvodor.multispace.util;

import android.text.TextUtils;

import com.ludashi.framework.utils.FileUtils;

public final class MemoryUtils {

	public static int getTotalMemoryMb() {
		int totalMemorySize = 0;
		try {
			long memory = 0;
			String filePath = "/proc/meminfo";

			String totalMemKey = "MemTotal:";
			String memInfo = FileUtils.findLine(filePath, totalMemKey);
			if (!TextUtils.isEmpty(memInfo)) {
				// Takes the text between the colon and kB, so "MemTotal: 3867524 kB" gives
				// 3867524, and 3867524 / 1024 truncates to 3776.
				memInfo = memInfo.substring(memInfo.indexOf(':') + 1, memInfo.indexOf("kB")).trim();
				memory = Long.parseLong(memInfo);
			}
			totalMemorySize = (int) (memory / 1024);
		} catch (Throwable e) {
		}

		return totalMemorySize;
	}
}
