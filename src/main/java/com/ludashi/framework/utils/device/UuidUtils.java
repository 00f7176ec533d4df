package com.ludashi.framework.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.ludashi.framework.utils.ContextUtils;

import java.util.UUID;

public final class UuidUtils {

    /** A random UUID made on first call and kept in the "framework_device" prefs. */
    public static synchronized String getUuid() {
        SharedPreferences prefs = ContextUtils.getContext().getSharedPreferences("framework_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        // synchronized makes concurrent first calls agree; apply writes to disk later, so a
        // process that dies first loses the value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
