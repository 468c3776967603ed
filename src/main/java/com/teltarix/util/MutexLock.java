package com.teltarix.util;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot gate between a waiting thread and a callback: lock() blocks until unlock() has run
 * (at once if it already has), and the callback can leave a content for the waiter.
 */
public class MutexLock {
    /**
     * The count is one, so the first unlock() opens the gate for good and later calls do nothing.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Set it before unlock(), so the waiter finds it once lock() returns.
     */
    private volatile Object content;

    private MutexLock() {
    }

    public static MutexLock createLock() {
        return new MutexLock();
    }

    /**
     * Waits until unlock() has been called. An interrupt ends the wait early, with the interrupt
     * flag kept set.
     */
    public void lock() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The caller then returns with the content possibly still
            // unset.
            Thread.currentThread().interrupt();
        }
    }

    public void unlock() {
        latch.countDown();
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
