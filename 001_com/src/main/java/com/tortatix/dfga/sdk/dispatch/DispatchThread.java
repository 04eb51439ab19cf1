/*
 * Worker that takes Event2 items from a shared blocking queue and runs generate and then finish on
 * each, until shutdown stops it.
 */
package com.tortatix.dfga.sdk.dispatch;

import android.os.Process;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.data.event.Event2;
import com.tortatix.dfga.sdk.net.SdkLogger;
import com.tortatix.dfga.sdk.utils.AppContext;

import java.util.concurrent.BlockingQueue;

public class DispatchThread extends Thread {
    private final BlockingQueue<Event2> queue; //存储任务的队列
    private volatile boolean stopRequested = false;
    /**
     * Counts the rounds already waited. It only grows, so the wait happens once per thread.
     */
    private int delayCount = 0;

    public DispatchThread(BlockingQueue<Event2> queue) {
        this.queue = queue;
    }

    /**
     * The flag is set before the interrupt so the catch in run sees it and returns.
     */
    public void shutdown() {
        stopRequested = true;
        this.interrupt();
    }

    @Override
    public void run() {
        // Android's background priority, so event generation does not compete with
        // the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        for ( ; ; ) {
            try {
                SdkLogger.debug("GenerateEventDispatcher delayCount: " + delayCount
                        + ", ifSupportDevice: " + DeviceUtils.ifSupportMiitDevice(AppContext.getContext()));
                // Wait up to two rounds before generating on supported devices
                if (delayCount < 2 && DeviceUtils.ifSupportMiitDevice(AppContext.getContext())) {
                    sleep(2 * 1000);
                    delayCount += 1;
                    continue;
                }
                SdkLogger.debug("GenerateEventDispatcher begin generate!");
                Event2 event = queue.take();
                event.generate();
                event.finish("finished");
            } catch (InterruptedException e) {
                if (stopRequested) {
                    return;
                }
            }
        }
    }
}
