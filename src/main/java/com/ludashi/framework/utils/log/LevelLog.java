/*
 * A LogConfig printer that writes to standard error and drops messages below a threshold level.
 */
package com.ludashi.framework.utils.log;

public final class LevelLog {

    /** Prints to System.err only messages at or above its level. */
    public static final class Printer implements LogConfig.Printer {
        private final LogConfig.Level level;

        public Printer(LogConfig.Level level) {
            this.level = level;
        }

        @Override
        public void print(LogConfig.Level level, String tag, String message) {
            // compareTo follows declaration order DEBUG, WARN, ERROR, so a WARN printer prints
            // WARN and ERROR and skips DEBUG.
            if (level.compareTo(this.level) >= 0) {
                System.err.println(level + "/" + tag + ": " + message);
            }
        }
    }
}
