/*
 * Unit of queued work; StatsQueue drops a task once execute returns true.
 */
package com.renvodor.multispace.util.log;

public abstract class ReportTask {
    public abstract boolean execute();
}
