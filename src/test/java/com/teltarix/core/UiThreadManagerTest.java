/*
 * Checks UiThreadManager's posting helpers against Robolectric's paused main looper, where queued
 * work runs only when the test idles the looper. One test shows that a task which throws does not
 * stop the next queued task. The other shows how callbackOnUiThread handles a null result and a
 * null callback.
 */
package com.teltarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiThreadManagerTest {

    @Test
    public void runOnUiThreadPostsToTheMainLooperAndContainsFailures() {
        final List<Thread> ranOn = new ArrayList<>();
        // This first task throws; the second still runs after idling, so the failure stays inside
        // the manager.
        UiThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("broken task");
            }
        });
        UiThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ranOn.add(Thread.currentThread());
            }
        });
        // Nothing has run yet, because posting only queues the tasks until the looper is idled.
        assertEquals(0, ranOn.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ranOn.size());
        // The recorded thread must be the main looper's thread, not the caller's.
        assertSame(Looper.getMainLooper().getThread(), ranOn.get(0));
    }

    @Test
    public void callbackOnUiThreadDeliversTheResultOrCode9999ForNone() {
        final List<KGResult<String>> results = new ArrayList<>();
        KGResultCallback<String> callback = new KGResultCallback<String>() {
            @Override
            public void onResult(KGResult<String> result) {
                results.add(result);
            }
        };
        KGResult<String> success = KGResult.getSuccessResult("done");

        UiThreadManager.callbackOnUiThread(success, callback);
        // A null result still reaches the callback, as a result with code 9999, the description
        // "result is null" and no content.
        UiThreadManager.callbackOnUiThread(null, callback);
        // A null callback gets nothing delivered, which is why only two results arrive.
        UiThreadManager.callbackOnUiThread(success, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertSame(success, results.get(0));
        assertEquals(9999, results.get(1).getCode());
        assertEquals("result is null", results.get(1).getDescription());
        assertNull(results.get(1).getContent());
    }
}
