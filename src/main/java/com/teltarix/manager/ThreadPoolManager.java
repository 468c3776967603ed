/*
 * Holds one process-wide ThreadPoolExecutor, built in the static initializer and timed under the
 * com.kakao measurement only when that SDK is enabled. AsyncTaskManager reaches the pool through
 * the package-private getThreadPoolExecutor. run takes a separate path: it starts a new thread
 * through the bridge on each call instead of using the pool, then logs and swallows whatever the
 * runnable throws.
 */
package com.teltarix.manager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";

    private static final int CORE_POOL_SIZE = 10;
    private static final int MAX_POOL_SIZE = 20;
    private static ThreadPoolExecutor threadPool = null;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/manager/ThreadPoolManager;-><clinit>()V");
        // The pool is created either way; its creation is measured only when the SDK is enabled
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/manager/ThreadPoolManager;-><clinit>()V");
            initThreadPool();
            instance.stopMeasure("Lcom/teltarix/manager/ThreadPoolManager;-><clinit>()V");
        } else {
            initThreadPool();
        }
    }

    static void initThreadPool() {
        // The LinkedBlockingQueue is unbounded, so it never reports full and the executor never
        // starts threads beyond the 10 core ones; the 20 maximum and the zero keep-alive have no
        // effect. For example, 50 submitted tasks run 10 at a time.
        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private ThreadPoolManager() {
    }

    /**
     * The shared pool, made by the static initializer.
     */
    static ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPool;
    }

    /**
     * A null runnable is not rejected up front: the log line prints "run: null", and the
     * NullPointerException later thrown on the new thread is caught and logged there.
     */
    public static void run(final Runnable runnable) {
        com.teltarix.Logger.v(TAG, "run: " + runnable);

        KakaoThreadBridge.threadStart(new Thread(new Runnable() {
            @Override
            public void run() {
                com.teltarix.Logger.v(TAG, "Thread.run: " + String.valueOf(runnable));

                // Catching Throwable stops any failure, OutOfMemoryError included, from reaching
                // the thread's uncaught-exception handler; OutOfMemoryError is logged with a fixed
                // message instead of its toString.
                try {
                    runnable.run();

                } catch (final OutOfMemoryError e) {
                    com.teltarix.Logger.e(TAG, "OutOfMemoryError", e);
                } catch (Throwable e) {
                    com.teltarix.Logger.e(TAG, e.toString(), e);
                }
            }
        }));
    }
}
