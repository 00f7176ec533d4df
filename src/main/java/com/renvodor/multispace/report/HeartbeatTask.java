/*
 * Timer job that sends a unique service_alive stat stamped with today's formatted date whenever
 * needsDailyReport says no success is recorded for today. ReportManager.start schedules it.
 */
package com.renvodor.multispace.report;

import com.ludashi.framework.utils.DateUtil;
import com.renvodor.multispace.util.log.StatsQueue;

import java.util.Date;
import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
    final ReportManager owner;

    HeartbeatTask(ReportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (ReportManager.needsDailyReport()) {
            String date = DateUtil.formatDate(new Date());
            StatsQueue.getInstance().sendUnique("service_alive", "service", date);
        }
    }
}
