/*
 * Computes and sleeps out growing retry delays: attempt n waits the initial backoff times the
 * multiplier to the power n, optionally shifted by random jitter, then clamped between the initial
 * and maximum backoff. A Builder collects the settings and build copies them into an instance
 * whose attempt counter is the only field changed afterwards, advanced by waitForNextAttempt and
 * zeroed by reset.
 */
package com.xiaomi.mimc.util;

import java.util.concurrent.TimeUnit;

public class ExponentialBackoff {

    private static final long DEFAULT_INITIAL_BACKOFF_MS = 100;
    private static final long DEFAULT_MAX_BACKOFF_MS = Long.MAX_VALUE;
    private static final int DEFAULT_MULTIPLIER = 2;
    private static final int DEFAULT_MAX_ATTEMPTS = 16;
    private static final double DEFAULT_JITTER = 0.0;

    public static final class Builder {

        long initialBackoffMs = DEFAULT_INITIAL_BACKOFF_MS;
        int multiplier = DEFAULT_MULTIPLIER;
        long maxBackoffMs = DEFAULT_MAX_BACKOFF_MS;
        int maxAttempts = DEFAULT_MAX_ATTEMPTS;
        double jitter = DEFAULT_JITTER;

        public Builder setInitialBackoff(TimeUnit unit, long duration) {
            initialBackoffMs = unit.toMillis(duration);
            return this;
        }
        
        public Builder setMultiplier(int multiplier) {
            this.multiplier = multiplier;
            return this;
        }

        public Builder setMaxBackoff(TimeUnit unit, long duration) {
            this.maxBackoffMs = unit.toMillis(duration);
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setJitter(double jitter) {
            this.jitter = jitter;
            return this;
        }

        public ExponentialBackoff build() {
            // Rejects only an inverted range; the defaults of 100 ms and Long.MAX_VALUE always
            // pass.
            if (this.maxBackoffMs < this.initialBackoffMs) {
                throw new IllegalStateException("Initial backoff cannot be more than maximum");
            }
            return new ExponentialBackoff(this);
        }
    }

    /**
     * Exponent used by the next waitForNextAttempt call; it grows from 0 and stops at maxAttempts.
     */
    private long attempt = 0;
    private final long initialBackoffMs;
    private final int multiplier;
    private final long maxBackoffMs;
    private final int maxAttempts;
    private double jitter;

    private ExponentialBackoff(Builder builder) {
        initialBackoffMs = builder.initialBackoffMs;
        multiplier = builder.multiplier;
        maxBackoffMs = builder.maxBackoffMs;
        maxAttempts = builder.maxAttempts;
        jitter = builder.jitter;
    }

    public void reset() {
        if (attempt != 0) {
            attempt = 0;
        }
    }

    public void waitForNextAttempt() throws InterruptedException {
        // With the default 16 attempts, calls use exponents 0 through 15, then every later call
        // repeats exponent 16 until reset, which is 6,553,600 ms with default settings and no
        // jitter.
        if (attempt < maxAttempts) {
            sleepFor(attempt++);
        } else {
            sleepFor(maxAttempts);
        }
    }

    public void sleepFor(long attempt) throws InterruptedException {
        Thread.sleep(computeBackoff(attempt));
    }

    public long computeBackoff(long attempt) {
        // Example: 100 ms initial, multiplier 2, attempt 3 gives 800 ms; a product that overflows
        // to a negative value is replaced below with Long.MAX_VALUE.
        long baseBackoff = initialBackoffMs * (long) Math.pow(multiplier, attempt);
        if (jitter != 0) {
            double rand = Math.random();
            // One random value sets both size and sign: base 800, jitter 0.5 and rand 0.37 give
            // jitterMs 148, and floor(3.7) = 3 is odd, so 948 before clamping.
            long jitterMs = (long) Math.floor(baseBackoff * rand * this.jitter);
            // randomly add or subtract jitter based on whether a random
            // number from 0-1 multiplied by 10 is odd or even
            long withJitter = ((int) Math.floor(10 * rand) & 1) == 0 ? baseBackoff-jitterMs : baseBackoff+jitterMs;
            // bound to min/max
            withJitter = withJitter < 0 ? Long.MAX_VALUE : withJitter;
            long bounded = Math.min(Math.max(withJitter, initialBackoffMs), maxBackoffMs);
            // at the maximum, subtract jitter so the steady state still varies below the cap
            bounded = (bounded == maxBackoffMs) ? bounded - (int)Math.floor(rand * bounded * this.jitter) : bounded;
            return Math.max(bounded, initialBackoffMs);
        } else {
            // Without jitter the result is the clamped base, so the default maximum never limits
            // it.
            baseBackoff = baseBackoff < 0 ? Long.MAX_VALUE : baseBackoff;
            return Math.min(Math.max(baseBackoff, initialBackoffMs), maxBackoffMs);
        }
    }

}
