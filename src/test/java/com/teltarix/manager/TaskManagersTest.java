/*
 * Checks the two task helpers under Robolectric. ThreadPoolManager.run hands each Runnable to a
 * thread other than the test thread and still runs a later task after an earlier one throws.
 * AsyncTaskManager.execute runs doInBackground off the main looper's thread, and onPostExecute
 * arrives only once the test idles the main looper. The last test repeats the AsyncTask round trip
 * in its own sandbox after a shared-preferences flag is turned off, with the final step posted
 * through UiThreadManager.
 */
package com.teltarix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.teltarix.core.UiThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskManagersTest {

    @Test
    public void runStartsEachRunnableOnItsOwnThreadAndSwallowsItsFailure() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Thread> ranOn = new ArrayList<>();
        // The throwing task is queued first, so the second one reaching countDown shows that a
        // failing task did not stop later work.
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("broken task");
            }
        });
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                ranOn.add(Thread.currentThread());
                done.countDown();
            }
        });

        // await returns false after five seconds, so a task that never runs fails the test instead
        // of hanging it; the latch also makes the worker's write to ranOn visible on this thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn.get(0));
    }

    @Test
    public void executeRunsTheTaskOnThePoolAndPostsItsResultToTheMainThread() throws Exception {
        final List<String> steps = new ArrayList<>();
        AsyncTask<Object, Integer, String> task = new AsyncTask<Object, Integer, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // The result names the thread the work ran on, so the returned string itself
                // proves the work left the main thread.
                return Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "background";
            }

            @Override
            protected void onPostExecute(String result) {
                steps.add(result);
            }
        };

        AsyncTaskManager.execute(task);
        // get waits only for doInBackground; onPostExecute is posted to the main looper, and the
        // idle below runs it before steps is checked.
        assertEquals("background", task.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, steps.size());
        assertEquals("background", steps.get(0));
    }

    /** A sandbox of its own (the config no other test uses), so the managers load here with Kakao switched off. */
    @Test
    @Config(instrumentedPackages = "com.inmobi")
    public void withKakaoSwitchedOffATaskStillRunsAndPostsToTheMainThread() throws Exception {
        // commit writes synchronously, so the flag is already stored when execute is called below.
        RuntimeEnvironment.getApplication().getSharedPreferences("SafeDK", 0).edit().putBoolean("com.kakao", false).commit();
        final List<String> steps = new ArrayList<>();
        AsyncTask<Object, Integer, String> task = new AsyncTask<Object, Integer, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return "ran";
            }

            @Override
            protected void onPostExecute(final String result) {
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        steps.add(result);
                    }
                });
            }
        };

        AsyncTaskManager.execute(task);
        assertEquals("ran", task.get(5, TimeUnit.SECONDS));
        // This one idle runs both onPostExecute and the Runnable it posts through UiThreadManager,
        // so steps holds the single result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ran"), steps);
    }
}
