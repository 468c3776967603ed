/*
 * Checks the SafeDK bridges: static wrappers that pass a call on to the real Android or SDK method
 * while a per-library switch is on, and stand in for it while the switch is off. Each switch is a
 * boolean in the "SafeDK" shared preferences, keyed as library|feature. Each test runs a bridge
 * once with the switch untouched, then calls off and runs it again. The thread bridges must still
 * run their work in call order, and the ad-display bridges must log the creative id and still
 * notify the listener.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PartialBridgesTest {

    /**
     * The Robolectric application, whose "SafeDK" preferences hold the switches that the bridges
     * obey in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit() writes synchronously, so the switch is already false when the next bridge call
     * runs. A key that was never written leaves its switch at the default, which the first half of
     * each test shows to be on.
     */
    private void off(String key) {
        app.getSharedPreferences("SafeDK", 0).edit().putBoolean(key, false).commit();
    }

    @Test
    public void filesForwardWhileOnAndFailPlainlyWhileOff() throws IOException {
        // A directory under the app's cache dir, so the forwarded file calls touch only the app's
        // own storage.
        File dir = new File(app.getCacheDir(), "kakao");
        File file = new File(dir, "token");
        // While the switch is on, each call is forwarded: mkdirs and createNewFile succeed, the
        // three bytes written are read back, and listFiles sees the one file.
        assertTrue(KakaoFilesBridge.fileMkdirs(dir));
        assertTrue(KakaoFilesBridge.fileCreateNewFile(file));
        FileOutputStream out = KakaoFilesBridge.fileOutputStreamCtor(file);
        KakaoFilesBridge.fileOutputStreamWrite(out, "abc".getBytes());
        FileInputStream in = KakaoFilesBridge.fileInputStreamCtor(file);
        byte[] read = new byte[3];
        assertEquals(3, KakaoFilesBridge.fileInputStreamRead(in, read));
        assertArrayEquals("abc".getBytes(), read);
        assertEquals(1, KakaoFilesBridge.fileListFiles(dir).length);

        // From here the files switch is off. Queries return neutral values (false, 0, "", an empty
        // array), and calls that would create or open a file throw the exception that their real
        // method declares.
        off("com.kakao|files");
        assertFalse(KakaoFilesBridge.fileExists(file));
        assertFalse(KakaoFilesBridge.fileDelete(file));
        // Checked with the plain File call, which shows that the bridged delete was dropped and
        // not forwarded.
        assertTrue(file.exists());
        assertEquals(0, KakaoFilesBridge.fileLength(file));
        assertEquals("", KakaoFilesBridge.fileGetName(file));
        assertEquals(0, KakaoFilesBridge.fileListFiles(dir).length);
        // Creation and both stream constructors fail as if the path were unusable, so callers take
        // their normal error path.
        assertThrows(IOException.class, () -> KakaoFilesBridge.fileCreateNewFile(new File(dir, "new")));
        assertThrows(FileNotFoundException.class, () -> KakaoFilesBridge.fileOutputStreamCtor(file.getPath()));
        assertThrows(FileNotFoundException.class, () -> KakaoFilesBridge.fileInputStreamCtor(file));
        // streams opened while on fail once the switch is off
        assertThrows(IOException.class, () -> KakaoFilesBridge.fileOutputStreamWrite(out, 1));
        assertThrows(IOException.class, () -> KakaoFilesBridge.fileInputStreamRead(in, read));
        // Closed with the plain stream methods, which do not go through the bridge.
        out.close();
        in.close();
    }

    @Test
    public void cameraIntentsDroppedOnlyWhileTheirSwitchIsOff() {
        // A set-up activity whose shadow records every intent it is asked to start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
        // With the switch on, the capture intent reaches the activity unchanged.
        // getNextStartedActivity also removes it from the queue, so a later null means nothing new
        // was started.
        KakaoCameraBridge.activityStartActivity(activity, camera);
        assertSame(camera, shadowOf(activity).getNextStartedActivity());

        // Only camera intents are dropped for Kakao: all three start variants record nothing and
        // startActivityIfNeeded reports false, while the view intent below still goes through.
        off("com.kakao|camera");
        KakaoCameraBridge.activityStartActivity(activity, camera);
        KakaoCameraBridge.activityStartActivityForResult(activity, camera, 7);
        assertFalse(KakaoCameraBridge.activityStartActivityIfNeeded(activity, camera, 7));
        assertNull(shadowOf(activity).getNextStartedActivity());
        KakaoCameraBridge.activityStartActivityForResult(activity, view, 7);
        assertSame(view, shadowOf(activity).getNextStartedActivity());
        // Switches are per library, so Kakao's camera switch being off does not stop the
        // UniWebView bridge.
        UniWebViewCameraBridge.activityStartActivityForResult(activity, camera, 7);
        assertSame(camera, shadowOf(activity).getNextStartedActivity());

        // Once its own switch is off, the UniWebView bridge drops the capture intent but still
        // passes the view intent.
        off("com.dralanix.uniwebview|camera");
        UniWebViewCameraBridge.activityStartActivity(activity, camera);
        assertNull(shadowOf(activity).getNextStartedActivity());
        UniWebViewCameraBridge.activityStartActivity(activity, view);
        assertSame(view, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationsDroppedWhileOff() {
        // The shadow manager counts the notifications that are currently posted.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(app, "kakao").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        KakaoNotificationsBridge.notificationManagerNotify(manager, 1, notification);
        assertEquals(1, shadowOf(manager).size());

        // While off, both notify and cancel are dropped: id 2 is never posted, and id 1 stays
        // posted with the same notification object.
        off("com.kakao|notifications");
        KakaoNotificationsBridge.notificationManagerNotify(manager, 2, notification);
        KakaoNotificationsBridge.notificationManagerCancel(manager, 1);
        assertEquals(1, shadowOf(manager).size());
        assertSame(notification, shadowOf(manager).getNotification(1));
    }

    @Test
    public void threadWorkRunsAfterItsReport() throws Exception {
        // Records the order in which the work ran. The thread is joined before the direct
        // executors run, so the list is never touched by two threads at once.
        List<String> ran = new ArrayList<>();
        Thread thread = new Thread(() -> ran.add("thread"));
        KakaoThreadBridge.threadStart(thread);
        thread.join();
        // Runnable::run as the executor runs the work on the caller's thread, so the add is done
        // before the call returns.
        KakaoThreadBridge.executorExecute(Runnable::run, () -> ran.add("executor"));
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return params[0];
            }
        };
        // The bridge hands back the task, and waiting on its result with a timeout shows the
        // background work finished and received its parameter.
        assertEquals("task", KakaoThreadBridge.asyncTaskExecute(task, "task").get(5, TimeUnit.SECONDS));
        UniversalImageLoaderThreadBridge.executorExecute(Runnable::run, () -> ran.add("image"));
        assertEquals(List.of("thread", "executor", "image"), ran);

        // Clears earlier logs, so that get(0) below is the line written by the rejected call.
        ShadowLog.clear();
        // The executor refuses the work. The bridge lets the RejectedExecutionException reach the
        // caller, yet its SafeDKThreads log line, which starts with the image-loader package, is
        // still written.
        assertThrows(RejectedExecutionException.class, () -> UniversalImageLoaderThreadBridge.executorExecute(r -> {
            throw new RejectedExecutionException();
        }, () -> { }));
        assertTrue(ShadowLog.getLogsForTag("SafeDKThreads").get(0).msg.startsWith("com.nostra13.universalimageloader"));
    }

    @Test
    public void soomlaReportsTheCreativeThenNotifies() {
        // Every ad handed to either listener form, in call order.
        List<InMobiInterstitial> shown = new ArrayList<>();
        InMobiInterstitial ad = new InMobiInterstitial() {
            @Override
            public String getCreativeId() {
                return "creative-7";
            }
        };
        // An ad whose creative id cannot be read.
        InMobiInterstitial broken = new InMobiInterstitial() {
            @Override
            public String getCreativeId() {
                throw new IllegalStateException();
            }
        };
        InterstitialAdEventListener listener = new InterstitialAdEventListener() {
            @Override
            public void onAdDisplayed(InMobiInterstitial displayed) {
                shown.add(displayed);
            }
        };
        // Both bridge forms, the listener object and the functional callback, log the creative id
        // under SafeDKCreatives and then pass the ad on. Two calls give two log lines.
        SoomlaVideoBridge.InMobiOnAdEventDisplayed(listener, ad);
        SoomlaVideoBridge.InMobiOnAdDisplayed(shown::add, ad);
        assertEquals(2, ShadowLog.getLogsForTag("SafeDKCreatives").size());
        assertTrue(ShadowLog.getLogsForTag("SafeDKCreatives").get(0).msg.contains("decrypted_interstitial creative creative-7"));

        // A thrown getCreativeId or a null ad writes no log line, yet the listener still gets that
        // same ad. shown therefore ends ad, ad, broken, null, and the log count stays at 2.
        SoomlaVideoBridge.InMobiOnAdEventDisplayed(listener, broken);
        SoomlaVideoBridge.InMobiOnAdDisplayed(shown::add, null);
        assertEquals(List.of(ad, ad, broken), shown.subList(0, 3));
        assertNull(shown.get(3));
        assertEquals(2, ShadowLog.getLogsForTag("SafeDKCreatives").size());
    }
}
