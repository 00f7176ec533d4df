/*
 * A LogConfig printer that forwards each line to logcat.
 */
package com.ludashi.framework.utils.log;

import android.util.Log;

public final class AndroidLog {

    /** Prints to android.util.Log at the message's level. */
    public static final class Printer implements LogConfig.Printer {
        @Override
        public void print(LogConfig.Level level, String tag, String message) {
            // The numeric priority comes from the Level, such as Log.WARN for WARN.
            Log.println(level.priority, tag, message);
        }
    }
}
