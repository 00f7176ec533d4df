/*
 * A LogConfig printer that writes every line, unfiltered, to standard output as "level/tag:
 * message".
 */
package com.ludashi.framework.utils.log;

public final class SimpleLog {

    /** Prints every message to System.out. */
    public static final class Printer implements LogConfig.Printer {
        @Override
        public void print(LogConfig.Level level, String tag, String message) {
            System.out.println(level + "/" + tag + ": " + message);
        }
    }
}
