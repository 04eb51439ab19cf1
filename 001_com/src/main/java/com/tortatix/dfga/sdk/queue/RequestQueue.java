/*
 * Feeds RequestWrapper items to RequestDispatchThread workers that share one
 * PriorityBlockingQueue, which orders them with RequestWrapper.compare. add links each request to
 * this queue and numbers it. start needs a Context for the workers and replaces any that are
 * running.
 */
package com.tortatix.dfga.sdk.queue;

import android.content.Context;

import com.tortatix.dfga.sdk.dispatch.RequestDispatchThread;
import com.tortatix.dfga.sdk.request.RequestWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志队列
 */
public class RequestQueue {

    private final Set<RequestWrapper> activeRequests = new HashSet<>();
    private final PriorityBlockingQueue<RequestWrapper> queue = new PriorityBlockingQueue<>();

    private RequestDispatchThread[] dispatchers;
    private AtomicInteger sequence = new AtomicInteger();

    public RequestQueue() {
        this(2);
    }

    public RequestQueue(int threadPoolSize) {
        dispatchers = new RequestDispatchThread[threadPoolSize];
    }

    /**
     * Stops earlier workers first. Each new worker gets the same Context and queue, and pending
     * requests stay queued.
     */
    public void start(Context context) {
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            RequestDispatchThread dispatch = new RequestDispatchThread(context, queue);
            dispatchers[i] = dispatch;
            dispatch.start();
        }
    }

    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].shutdown();
            }
        }
    }


    /**
     * Starts at 1 and rises by one per call, atomically, so concurrent adds never share a number.
     */
    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public RequestWrapper add(RequestWrapper request) {
        request.setRequestQueue(this);

        synchronized (activeRequests) {
            activeRequests.add(request);
        }

        // Must come before queue.add: compare subtracts sequences, and a null Integer would fail
        // on unboxing when the queue orders the request.
        request.setSequence(nextSequence());
        queue.add(request);

        return request;
    }

    public void remove(RequestWrapper request) {
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
    }
}
