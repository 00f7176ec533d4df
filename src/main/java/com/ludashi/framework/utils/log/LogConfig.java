package com.ludashi.framework.utils.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log settings. init() starts a fresh staged config; setTag, addPrinter and enable change the
 * staged one; apply() makes a copy of it current; start() turns printing on. Nothing is printed
 * before apply() and start(), nor when the applied config was not enabled.
 */
public final class LogConfig {

    public enum Level {
        DEBUG(Log.DEBUG), WARN(Log.WARN), ERROR(Log.ERROR);

        /** The android.util.Log priority. */
        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public interface Printer {
        void print(Level level, String tag, String message);
    }

    private static final class Config {
        String tag;
        boolean enabled;
        final List<Printer> printers = new ArrayList<Printer>();
    }

    /**
     * Only touched under the class lock; log reads current instead.
     */
    private static Config staged = new Config();
    /**
     * volatile, so log on any thread sees the latest applied copy without locking.
     */
    private static volatile Config current;
    private static volatile boolean started;

    public static synchronized void init() {
        staged = new Config();
    }

    /** Tag put before each caller's tag ("tag-callerTag"). */
    public static synchronized void setTag(String tag) {
        staged.tag = tag;
    }

    public static synchronized void addPrinter(Printer printer) {
        staged.printers.add(printer);
    }

    public static synchronized void enable() {
        staged.enabled = true;
    }

    public static synchronized void apply() {
        // A copy, so setTag, addPrinter or enable after apply change nothing until the next apply.
        Config config = new Config();
        config.tag = staged.tag;
        config.enabled = staged.enabled;
        config.printers.addAll(staged.printers);
        current = config;
    }

    /**
     * started never goes back to false; volatile lets other threads see it.
     */
    public static void start() {
        started = true;
    }

    /** Joins args with spaces (a Throwable as its stack trace) and hands the line to each printer. */
    static void log(Level level, String tag, Object[] args) {
        // Read once, so a concurrent apply cannot mix two configs within one line.
        Config config = current;
        if (!started || config == null || !config.enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // One space between args; a null arg prints as "null".
                sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
            }
        }
        // With tag "app" and caller tag "Net", the line is tagged "app-Net".
        String fullTag = config.tag == null ? tag : config.tag + "-" + tag;
        for (Printer printer : config.printers) {
            printer.print(level, fullTag, sb.toString());
        }
    }
}
