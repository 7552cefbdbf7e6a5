/*
 * Turns an asynchronous MASCallback into a blocking one. Either callback method stores its
 * argument and releases a one-count latch, and await waits up to 20 seconds, then returns this so
 * callers can chain to value or error.
 */
package com.ca.apim.mas.riskanalysis;

import com.ca.mas.foundation.MASCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A callback whose answer a test or the example waits for.
 */
class Result<T> extends MASCallback<T> {

    /**
     * Counts down once, so a second answer overwrites a field but wakes no further waiter.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    T value;
    Throwable error;

    @Override
    public void onSuccess(T result) {
        value = result;
        answered.countDown();
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        answered.countDown();
    }

    Result<T> await() throws InterruptedException {
        // Throws on timeout so that a test fails instead of hanging.
        if (!answered.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("No answer");
        }
        return this;
    }
}
