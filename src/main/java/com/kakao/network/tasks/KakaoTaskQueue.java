package com.kakao.network.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs API tasks off the calling thread, on a shared pool of background threads.
 */
public class KakaoTaskQueue {
    private static final KakaoTaskQueue instance = new KakaoTaskQueue();

    /**
     * Unbounded pool: tasks run concurrently, in no set order. Daemon threads do not keep the JVM
     * alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "KakaoTaskQueue");
        thread.setDaemon(true);
        return thread;
    });

    private KakaoTaskQueue() {
    }

    public static KakaoTaskQueue getInstance() {
        return instance;
    }

    public <T> void addTask(final KakaoResultTask<T> task) {
        executor.execute(task::run);
    }
}
