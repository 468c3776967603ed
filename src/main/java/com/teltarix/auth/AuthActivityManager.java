package com.teltarix.auth;

import android.app.Activity;
import android.content.Intent;

import com.teltarix.KGAuthActivity;
import com.teltarix.core.UiThreadManager;
import com.teltarix.util.MutexLock;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of the KGAuthActivity screens a waiting thread started: the action each one runs,
 * the lock its starter waits on, and the listeners its activity results and its end go to.
 */
public class AuthActivityManager {
    private static final AuthActivityManager instance = new AuthActivityManager();

    /**
     * CopyOnWriteArrayList, so a listener may add or remove listeners during delivery. The loop
     * goes on over the list as it was when it began.
     */
    private final List<KGAuthActivity.KGActivityResultListener> resultListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the random key the screen's intent carries. An entry lives from addActivity until
     * onActivityDestroyed.
     */
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    /** One started screen: its lock, its action and, once created, the activity. */
    private static class Entry {
        final MutexLock lock;
        final KGAuthActivity.KGActivityAction action;
        /**
         * volatile, because it is set on the main thread in onActivityCreated and read by
         * finishActivity from other threads.
         */
        volatile Activity activity;

        Entry(MutexLock lock, KGAuthActivity.KGActivityAction action) {
            this.lock = lock;
            this.action = action;
        }
    }

    private AuthActivityManager() {
    }

    public static AuthActivityManager getInstance() {
        return instance;
    }

    public void addResultListener(KGAuthActivity.KGActivityResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeResultListener(KGAuthActivity.KGActivityResultListener listener) {
        resultListeners.remove(listener);
    }

    /**
     * Records a screen about to start and returns the key its intent carries.
     */
    public String addActivity(MutexLock lock, KGAuthActivity.KGActivityAction action) {
        // A random UUID, so screens started at the same time do not share a key.
        String key = UUID.randomUUID().toString();
        entries.put(key, new Entry(lock, action));
        return key;
    }

    /**
     * Ties the created activity to its key and returns the action it runs, null for an unknown
     * key.
     */
    public KGAuthActivity.KGActivityAction onActivityCreated(String key, Activity activity) {
        // ConcurrentHashMap rejects a null key, so null is checked first.
        Entry entry = key != null ? entries.get(key) : null;
        if (entry == null) {
            return null;
        }
        entry.activity = activity;
        return entry.action;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (KGAuthActivity.KGActivityResultListener listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tells the listeners the screen ended, and wakes its starter if nothing unlocked it yet
     * (its content stays unset).
     */
    public void onActivityDestroyed(String key) {
        for (KGAuthActivity.KGActivityResultListener listener : resultListeners) {
            // Every listener hears of every screen's end, not only its own.
            listener.onDestroy();
        }
        // remove makes the unlock happen at most once per key, even if this runs twice for the
        // same key.
        Entry entry = key != null ? entries.remove(key) : null;
        if (entry != null && entry.lock != null) {
            entry.lock.unlock();
        }
    }

    /**
     * Finishes the screen started with the lock; nothing happens when it is already gone.
     */
    public void finishActivity(MutexLock lock) {
        // Matches the lock by identity. Entries whose activity is not created yet are skipped, so
        // a screen still starting is not finished.
        for (Entry entry : entries.values()) {
            final Activity activity = entry.activity;
            if (entry.lock == lock && activity != null) {
                // finish is posted to the main thread, since the caller may be a waiting thread.
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
    }
}
