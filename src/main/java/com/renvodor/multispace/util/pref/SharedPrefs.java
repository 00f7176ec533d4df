/*
 * Reads and writes typed values in named SharedPreferences files, routing each call by process.
 * Each put and get checks ProcessUtils.isMainProcess(). The main process uses a cached
 * SharedPreferences instance directly, while other processes go through SharedPrefProvider, whose
 * provider side calls these same methods back. A null or empty file name selects the "__default__"
 * file, and the overloads without a file name pass null.
 */
package com.renvodor.multispace.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.util.ProcessUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 一个快速SharedPreferences接口。该工具将{@link SharedPreferences}包装，
 * 以便用户更容易实现对sp的读取。
 */
public final class SharedPrefs {
    /**
     * Maps a file name to its SharedPreferences instance so each file is opened once; every access
     * holds this map's own lock.
     */
    private static final HashMap cache = new HashMap();

    private static SharedPreferences getPreferences(String fileName) {
        Context app = SuperBoostApplication.getAppContext();
        SharedPreferences prefs;
        // Both branches do the same lookup; for example, fileName "" and null both resolve to
        // "__default__".
        if (!TextUtils.isEmpty(fileName)) {
            synchronized (cache) {
                prefs = (SharedPreferences) cache.get(fileName);
                if (prefs == null) {
                    prefs = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                    cache.put(fileName, prefs);
                }
            }
        } else {
            synchronized (cache) {
                prefs = (SharedPreferences) cache.get("__default__");
                if (prefs == null) {
                    prefs = app.getSharedPreferences("__default__", Context.MODE_PRIVATE);
                    cache.put("__default__", prefs);
                }
            }
        }
        return prefs;
    }

    public static void putLong(String key, long value) {
        putLong(key, value, null);
    }

    public static void putLong(String key, long value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            editor.putLong(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get in this process sees the new value.
            editor.apply();
        } else {
            // From another process the write becomes a ContentResolver update, and this method
            // returns without knowing whether the write landed.
            SharedPrefProvider.updateLong(key, value, fileName);
        }
    }

    public static long getLong(String key) {
        // The one-argument form reads from the default file with 0 as the default.
        return getLong(key, 0, null);
    }

    public static long getLong(String key, long defValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getLong(key, defValue);
        } else {
            // Other processes read through the provider's insert call and fall back to defValue
            // when that call cannot complete.
            return SharedPrefProvider.insertLong(key, defValue, fileName);
        }
    }

    public static void putFloat(String key, float value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            editor.putFloat(key, value);
            editor.apply();
        } else {
            SharedPrefProvider.updateFloat(key, value, fileName);
        }
    }

    public static float getFloat(String key, float defValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getFloat(key, defValue);
        } else {
            return SharedPrefProvider.insertFloat(key, defValue, fileName);
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    public static void putInt(String key, int value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            editor.putInt(key, value);
            editor.apply();
        } else {
            SharedPrefProvider.updateInt(key, value, fileName);
        }
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, defValue, null);
    }

    public static int getInt(String key, int defValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getInt(key, defValue);
        } else {
            return SharedPrefProvider.insertInt(key, defValue, fileName);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, null);
    }

    public static boolean getBoolean(String key, boolean defValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getBoolean(key, defValue);
        } else {
            return SharedPrefProvider.insertBoolean(key, defValue, fileName);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } else {
            SharedPrefProvider.updateBoolean(key, value, fileName);
        }
    }

    public static String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }

    public static String getString(String key, String defValue, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(fileName).getString(key, defValue);
        } else {
            // Through insertString, a missing key with a null default returns null here as well.
            return SharedPrefProvider.insertString(key, defValue, fileName);
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, String fileName) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor editor = getPreferences(fileName).edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            SharedPrefProvider.updateString(key, value, fileName);
        }
    }

    /**
     * putAll and getAll skip the process check and always use this process's SharedPreferences.
     * putAll clears the file and then writes every entry as a string, so each key and value must
     * be a String or the cast throws ClassCastException; for example, {"a":"1"} leaves the file
     * holding only a="1".
     */
    public static void putAll(String fileName, HashMap map) {
        SharedPreferences.Editor editor = getPreferences(fileName).edit();
        editor.clear().apply();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            editor.putString(key, (String) map.get(key)).apply();
        }
    }

    public static HashMap getAll(String fileName) {
        // Reads the whole file in the calling process, whichever process that is.
        return (HashMap) getPreferences(fileName).getAll();
    }

}
