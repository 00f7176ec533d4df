/*
 * Collects report tasks in a shared queue and sends them on one background thread, retrying
 * failures with a growing delay. The send methods check their arguments, add a NormalReportTask
 * and call startWorker. startWorker submits this object to a single-thread executor when the queue
 * is non-empty and no pass is running. run flushes the queue and then posts a FlushRunnable, which
 * calls startWorker again after a short delay or a backoff delay, so failed tasks are retried
 * without any new sends.
 */
package com.renvodor.multispace.util.log;

import android.text.TextUtils;

import com.ludashi.framework.utils.ThreadUtils;
import com.ludashi.framework.utils.log.LogUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StatsQueue implements Runnable {
    private static StatsQueue instance;
    /**
     * 统计待发送队列
     */
    CopyOnWriteArrayList queue = new CopyOnWriteArrayList();
    /**
     * 用于标记工作线程是否运行
     */
    private boolean running = false;
    /**
     * 用于异步任务执行
     */
    private ExecutorService executor;
    /**
     * 用于标记工作线程的延时设置
     */
    private long delay;

    /**
     * 私有化构造函数，在{@link #getInstance()}创建队列。
     */
    private StatsQueue() {
        // Passes submitted to this single thread run one after another, so the flushes started
        // through startWorker never overlap.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取队列，唯一实例
     */
    public static synchronized StatsQueue getInstance() {
        if (instance == null) {
            instance = new StatsQueue();
        }
        return instance;
    }

    /* 添加一个任务，先放到本地队列中
     * 在此方法返回前会判断工作线程的存在，没有则会启动该线程
     * 添加任务会检查必要的参数, 如type和action。
     * 无效的统计会被丢弃。
     */
    public final void sendNormal(String type, String action, boolean saveResult) {
        // A null or empty type or action drops the event with an error log. sendWithExtra also
        // requires a non-empty extra and never saves the result.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
            LogUtil.debug("Statistics", "send type", type + " action :" + action);
            addTask(new NormalReportTask(action, type, saveResult));
        } else {
            LogUtil.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    public final void sendWithExtra(String type, String action, String extra) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(extra)) {
            LogUtil.debug("Statistics", "send type", type + " action :" + action);
            addTask(new NormalReportTask(action, type, extra, false));
        } else {
            LogUtil.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * 上报唯一的记录
     */
    public final void sendUnique(String type, String action, String extra) {
        // Adds nothing when a queued task already has the same action, type and extra; for
        // example, two equal calls before a flush leave a single task.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(extra)) {
            boolean needAdd = true;
            for (int i = 0; i < queue.size(); i++) {
                NormalReportTask task = (NormalReportTask) queue.get(i);
                if (task.getAction().equals(action) && task.getType().equals(type)) {
                    if (extra.equals(task.getExtra())) {
                        needAdd = false;
                        break;
                    }
                }
            }
            if (needAdd) {
                LogUtil.debug("Statistics", "send type", type + " action :" + action);
                addTask(new NormalReportTask(action, type, extra, true));
                return;
            }
        }
        // Reached for invalid input and for a duplicate; startWorker still runs, so pending tasks
        // get a send attempt.
        LogUtil.error("Statistics", "sendNormalStatistics error!!, type:" + type + " action:" + action);
        startWorker();
    }

    private void addTask(NormalReportTask task) {
        queue.add(task);
        startWorker();
    }

    final void startWorker() {
        if (!running) {
            if (queue.isEmpty()) {
                LogUtil.debug("Statistics", "type list is empty.");
            } else {
                executor.execute(this);
            }
        } else {
            LogUtil.debug("Statistics", "work thread already started.", queue.size());
        }
    }

    @Override
    public final void run() {
        LogUtil.debug("Statistics", "start work thread", Thread.currentThread().getId(), queue.size());
        running = true;
        // Tasks added during the first pass are not in its iterator snapshot, so a fully
        // successful pass is followed by one more pass whenever the queue is non-empty.
        boolean success = flushTasks();
        if (success && !queue.isEmpty()) {
            success = flushTasks();
        }
        FlushRunnable flushRunnable;
        final long DELAY_STEP = 5 * 60 * 1000;
        final long DELAY_MAX = 120 * 60 * 1000;
        if (success) {
            delay = 0;
        }
        flushRunnable = new FlushRunnable(this);
        if (success) {
            ThreadUtils.postDelayed(flushRunnable, 5);
        } else {
            // Each failed run adds 300000 to delay, capped at 7200000: the first failure waits
            // 300000, the second 600000, and from the 24th consecutive failure on it waits
            // 7200000, until a success resets delay to 0.
            delay += DELAY_STEP;
            if (delay >= DELAY_MAX) {
                delay = DELAY_MAX;
            }
            ThreadUtils.postDelayed(flushRunnable, delay);
        }
        running = false;
        LogUtil.debug("Statistics", "end work thread", Thread.currentThread().getId(), queue.size(), success);
    }

    /**
     * 将 {@link #queue} 中的任务全部执行。
     * 如果有任务失败，仍会继续执行其余任务，并返回false。
     * 如果全部成功完成则返回true。
     *
     * @return 是否全部任务执行成功
     */
    private boolean flushTasks() {
        boolean isAllSuccess = true;
        // CopyOnWriteArrayList iterators walk a snapshot, so removing the executed task inside the
        // loop is allowed and skips no elements.
        Iterator<ReportTask> iterator = queue.iterator();
        while (iterator.hasNext()) {
            ReportTask task = iterator.next();
            // 成功的任务移出队列，失败的任务保留在队列中
            if (task.execute()) {
                queue.remove(task);
            } else {
                isAllSuccess = false;
            }
        }
        return isAllSuccess;
    }

}
