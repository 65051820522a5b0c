package com.xiaomi.mimc.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * This is a process-wide singleton, so every caller draws from one shared sequence.
 */
public class SequenceGenerator {
    private static final SequenceGenerator INSTANCE = new SequenceGenerator();
    AtomicLong counter = new AtomicLong(1); 
    private SequenceGenerator() {
    }

    public static SequenceGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * The counter starts at 1 and is incremented before it is returned, so the first id is 2.
     * AtomicLong keeps the ids unique across threads until the counter wraps.
     */
    public long nextId() {
        return counter.addAndGet(1);
    }
}
