/*
 * Counts repeated report requests for a subclass to flush, and sends single error events to the
 * event dispatcher. addCommonParams turns each request map into a JSON key and bumps its count in
 * pendingCounts under the object's lock. It then calls flushIfDue, which calls scheduleNext once
 * more than a second has passed since the last flush; the subclass reads and empties pendingCounts
 * there. report resolves a numeric task id, tags the params with the runtime class name and
 * forwards the event, while reportByTaskId, reportWithContext and reportTask are guarded or
 * parsing entry points to it. A serial executor, a handler and a future task carry results and
 * progress between threads.
 */
package com.tortatix.dfga.sdk.json;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tortatix.dfga.sdk.core.SdkPreferences;
import com.tortatix.dfga.sdk.event.JsonUtils;
import com.tortatix.dfga.sdk.dispatch.EventDispatcher;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public abstract class DfgaAsyncTask implements Reporter {

    /**
     * One second in nanoseconds (1,000,000,000), compared against differences of System.nanoTime
     * values.
     */
    private static final long SECOND_NANOS = TimeUnit.SECONDS.toNanos(1);

    /**
     * -1 marks that no request has been counted yet; it is read and written only inside the lock
     * taken by addCommonParams.
     */
    private long lastFlushNanos = -1;
    /**
     * Maps each request's JSON form to how many times it was added since the last flush;
     * package-visible so the subclass's scheduleNext can read and remove entries.
     */
    ConcurrentHashMap<String, Integer> pendingCounts = new ConcurrentHashMap<String, Integer>();

    private static class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message sent here must carry a TaskResult in obj, or the cast throws
            // ClassCastException.
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // Only the first data element is the result, whereas progress messages pass
                    // the whole array.
                    DfgaAsyncTask.finish(result.task, result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public enum HttpMethod {
        POST,
        GET
    }

    /**
     * Runs the SerialExecutor's tasks.
     */
    static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private Context context;

    /**
     * Runs queued runnables one at a time on THREAD_POOL_EXECUTOR, each starting only after the
     * previous one returns.
     */
    private static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        /**
         * The runnable now running, or null when the queue is idle and the next execute call must
         * start work itself.
         */
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // Each runnable is wrapped so that, even if it throws, the finally block starts the
            // next queued one.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        executeNext();
                    }
                }
            });
            // When something is already running, its finally block will pick this one up, so here
            // it is only queued.
            if (active == null) {
                executeNext();
            }
        }

        protected synchronized void executeNext() {
            // Polling an empty queue leaves active null, which marks the executor idle for the
            // next execute call.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * The context is used by report to look up the stored task id and to dispatch events.
     */
    DfgaAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * A reporter has no result to deliver.
     */
    static void finish(DfgaAsyncTask task, Object result) {
    }

    /**
     * Nor is there one to hand over from the future task (ResultFutureTask).
     */
    static void deliverResult(DfgaAsyncTask task, Object result) {
    }

    void onProgressUpdate(Object[] values) {
    }

    /**
     * Drops the calls counted so far.
     */
    @Override
    public void shutdown() {
        pendingCounts.clear();
    }

    // Flushes the collected request counts at most once per second.
    private void flushIfDue() {
        // Called with the reporter's lock held from addCommonParams. With requests at 0.0s, 0.6s and
        // 1.2s, only the one at 1.2s flushes, because the gap must exceed one second.
        if (lastFlushNanos == -1) {
            // The first request only starts the clock, so it never triggers a flush on its own.
            lastFlushNanos = System.nanoTime();
        }
        long deltaNanos = System.nanoTime() - lastFlushNanos;
        if (deltaNanos > SECOND_NANOS) {
            scheduleNext();
            // The window restarts after scheduleNext returns, so time spent flushing is not
            // counted toward the next second.
            lastFlushNanos = System.nanoTime();
        }
    }

    @Override
    public void reportByTaskId(int taskId, int category, Map<String, String> params) {
        // Only ids of zero or below are reported. For 0 the text "0" is all digits and is kept;
        // for -5 the minus sign fails the digit check, so report swaps in the stored task id.
        if (taskId < 1) {
            report(String.valueOf(taskId), category, "the input taskId is " + taskId + " which is" +
                    " illegal!!!", params);
        }
    }

    @Override
    public void reportWithContext(Context context, int taskId, int category,
                                  Map<String, String> params) {
        // An event is sent only when the given context is null; report itself uses the context
        // given at construction. A taskId of 0 or less becomes "", which report replaces with the
        // stored id.
        if (context == null) {
            report(taskId > 0 ? String.valueOf(taskId) : "", category, "context is null!!!", params);
        }
    }

    @Override
    public void report(String taskId, int code, String msg, Map<String, String> params) {
        Logger.logError("code = " + code + ", msg = " + msg);
        // Fall back to the stored task id when none or a non-numeric one is given
        if (TextUtils.isEmpty(taskId) || !TextUtils.isDigitsOnly(taskId)) {
            taskId = "" + SdkPreferences.getTaskId(context);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Adds the runtime class name, for example MonitorReporter, to the map passed in, so a
        // caller's non-null map is changed.
        params.put("class", getClass().getName());
        // A digit string outside the int range, such as "99999999999", makes parseInt throw
        // NumberFormatException.
        EventDispatcher.getInstance().reportEvent(context, Integer.parseInt(taskId), String.valueOf(code), msg,
                params);
    }

    protected void reportTask(String msg, int code, Map<String, String> params) {
        String taskId = "" + SdkPreferences.getTaskId(context);
        // msg must be non-null. For "POST-42", split gives ["POST", "42"] and 42 becomes the task
        // id; the message sent is "POST-42-" followed by code, always with code 1012.
        if (msg.contains("-")) {
            String[] array = msg.split("-");
            if (array.length > 1) {
                taskId = array[1];
            }
        }
        report(taskId, 1012, msg + "-" + code, params);
    }

    @Override
    public void addCommonParams(LinkedHashMap<String, String> value) {
        // Null or empty maps are not counted.
        if (value == null || value.size() < 1) {
            return;
        }
        // The lock keeps the read-increment-write and the flush atomic across concurrent
        // addCommonParams calls.
        synchronized (this) {
            String key = JsonUtils.mapToJson(value);
            // Example: adding the same map three times leaves its key at 3 until the next flush
            // removes it.
            if (pendingCounts.containsKey(key)) {
                int count = pendingCounts.get(key);
                pendingCounts.put(key, count + 1);
            } else {
                pendingCounts.put(key, 1);
            }
            flushIfDue();
        }
    }

    /**
     * Callable that carries the input array for the background work.
     */
    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Pairs a task with its payload for TaskHandler: a one-element result or the progress values.
     */
    private static class TaskResult {
        DfgaAsyncTask task;
        Object[] data;
    }

    private static class ResultFutureTask extends FutureTask {

        final DfgaAsyncTask task;

        ResultFutureTask(DfgaAsyncTask dfgaAsyncTask, Callable callable) {
            super(callable);
            this.task = dfgaAsyncTask;
        }

        @Override
        protected void done() {
            try {
                // done runs once the future has completed, so get() returns at once here.
                DfgaAsyncTask.deliverResult(this.task, this.get());
            } catch (InterruptedException e) {
                Log.w("DfgaAsyncTask", e);
            } catch (ExecutionException e) {
                // A failure inside the callable is rethrown unchecked with its original cause.
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // A cancelled task still gets a delivery, with null as the result.
                DfgaAsyncTask.deliverResult(this.task, null);
            }
        }
    }
}
