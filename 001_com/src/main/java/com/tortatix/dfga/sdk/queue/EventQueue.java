/*
 * Feeds Event2 items to a fixed number of DispatchThread workers that all take from one
 * PriorityBlockingQueue. add tags each event with this queue and a rising sequence number, start
 * replaces the workers, and remove drops an event from the active set.
 */
package com.tortatix.dfga.sdk.queue;

import com.tortatix.dfga.sdk.data.event.Event2;
import com.tortatix.dfga.sdk.dispatch.DispatchThread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志队列
 */
public class EventQueue {

    private final Set<Event2> activeEvents = new HashSet<>();
    private final PriorityBlockingQueue<Event2> queue = new PriorityBlockingQueue<>();

    private DispatchThread[] dispatchers;
    private AtomicInteger sequence = new AtomicInteger();

    public EventQueue() {
        // Two workers by default; with a size of 0, nothing takes from the queue.
        this(2);
    }

    public EventQueue(int threadPoolSize) {
        dispatchers = new DispatchThread[threadPoolSize];
    }

    /**
     * Shuts down any workers from an earlier start first, so repeated calls leave no old threads
     * running; queued events stay for the new workers.
     */
    public void start() {
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            DispatchThread thread = new DispatchThread(queue);
            dispatchers[i] = thread;
            thread.start();
        }
    }

    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].shutdown();
            }
        }
    }


    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public Event2 add(Event2 event) {
        event.setEventQueue(this);

        synchronized (activeEvents) {
            activeEvents.add(event);
        }

        // Numbered before it is enqueued, so the value is in place by the time a worker can take
        // it.
        event.setSequence(nextSequence());
        queue.add(event);

        return event;
    }

    public void remove(Event2 event) {
        synchronized (activeEvents) {
            activeEvents.remove(event);
        }
    }
}
