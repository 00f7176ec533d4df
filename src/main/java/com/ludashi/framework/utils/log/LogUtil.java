package com.ludashi.framework.utils.log;

/** Logs through {@link LogConfig}; the args are joined, a Throwable printed with its stack. */
public final class LogUtil {

    /**
     * Prints on the calling thread, to each printer in the order added.
     */
    public static void debug(String tag, Object... args) {
        LogConfig.log(LogConfig.Level.DEBUG, tag, args);
    }

    public static void warn(String tag, Object... args) {
        LogConfig.log(LogConfig.Level.WARN, tag, args);
    }

    public static void error(String tag, Object... args) {
        LogConfig.log(LogConfig.Level.ERROR, tag, args);
    }
}
