/*
 * Gives every thread the fixed prefix plus a running number, so threads of one factory are told
 * apart in logs and thread dumps.
 */
package com.tortatix.dfga.sdk.event;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads prefix-1, prefix-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    /**
     * incrementAndGet starts numbering at 1 and keeps numbers unique across concurrent calls: with
     * prefix p the threads are p-1, then p-2.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
