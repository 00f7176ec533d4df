/*
 * Gets the x86 CPU name from a native library, then strips it for display. The raw and cleaned
 * names are both kept in static fields, so later calls reuse any non-empty value.
 */
package com.renvodor.multispace.util;

import android.text.TextUtils;

import com.ludashi.framework.utils.log.LogUtil;

public class CpuInfo {

    private static String cpuName;
    private static String rawCpuName;


    public static String getCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            cpuName = loadRawCpuName();
            if (!TextUtils.isEmpty(cpuName)) {
                // 去掉 (R)、(TM) CPU 以及 @ 之后的频率部分
                cpuName = cpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuName;
    }

    private static String loadRawCpuName() {
        if (TextUtils.isEmpty(rawCpuName)) {
            try {
                System.loadLibrary("cpuinfo_x86");
                rawCpuName = getIntelCpuName();
            } catch (Throwable e) {
                LogUtil.debug("cpuinfo", e);
            }
            if (!TextUtils.isEmpty(rawCpuName)) {
                rawCpuName = rawCpuName.trim();
            } else {
                // A failed load or a blank name leaves an empty string, which the isEmpty checks
                // treat as not loaded, so the next call tries again.
                rawCpuName = "";
            }
        }
        return rawCpuName;
    }

    private static native String getIntelCpuName();

}
