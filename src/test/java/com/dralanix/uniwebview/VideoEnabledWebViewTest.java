/*
 * Checks that VideoEnabledWebView keeps the VideoEnabledWebChromeClient it was given even after a
 * plain WebChromeClient replaces it, so full-screen video from that first client still drives the
 * view. Ending the video is posted to the main looper: the view stays full screen until the looper
 * runs, then leaves it and calls the custom view's hidden callback.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoEnabledWebViewTest {

    @Test
    public void fullScreenVideoFollowsTheRememberedClientAndEndsOnTheMainLooper() {
        Context context = RuntimeEnvironment.getApplication();
        VideoEnabledWebView view = new VideoEnabledWebView(context);
        VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient();
        view.setWebChromeClient(client);
        view.setWebChromeClient(new WebChromeClient());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // A one-element array lets the anonymous callback record that it ran.
        final boolean[] hidden = {false};
        client.onShowCustomView(new View(context), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertTrue(view.isVideoFullscreen());

        view.notifyVideoEnd();
        assertTrue(view.isVideoFullscreen());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isVideoFullscreen());
        assertTrue(hidden[0]);
    }
}
