/*
 * Posted by StatsQueue after each flush pass; it restarts the worker only when tasks are still
 * queued.
 */
package com.renvodor.multispace.util.log;

final class FlushRunnable implements Runnable {
    final StatsQueue owner;

    FlushRunnable(StatsQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.queue.isEmpty()) {
            owner.startWorker();
        }
    }
}
