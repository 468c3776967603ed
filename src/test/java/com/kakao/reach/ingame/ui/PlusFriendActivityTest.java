/*
 * Drives PlusFriendActivity by calling its WebViewClient directly. The screen loads the URL passed
 * in EXTRA_REQUEST_URL with mixed content refused. It reveals its close button when an error page
 * starts loading and is not ended by the back key or a share event. It finishes with RESULT_OK on
 * the close event of its kakaoreach scheme.
 */
package com.kakao.reach.ingame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.game.sdk.R;
import com.kakao.reach.ingame.ui.component.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plus friend page, driven as the page would drive it (WebViews load nothing under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class PlusFriendActivityTest {

    @Test
    public void loadsItsHomeShowsCloseOnErrorsAndLeavesOnlyThroughTheCloseEvent() {
        String home = "https://game-reach.kakao.com/plusfriend/home?channel=game";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlusFriendActivity.class)
                .putExtra(BaseWebViewActivity.EXTRA_REQUEST_URL, home);
        PlusFriendActivity activity = Robolectric.buildActivity(PlusFriendActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.kakao_reach_ingame_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The close button starts hidden and stays hidden while the home page loads.
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        client.onPageStarted(webView, home, null);
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        // Starting the error page reveals the button.
        client.onPageStarted(webView, "https://game-reach.kakao.com/public/error?code=503", null);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());

        // Back comes before the share event; the finishing check below shows neither ended the
        // screen.
        activity.onBackPressed();
        assertTrue(client.shouldOverrideUrlLoading(webView, "kakaoreach://ingame/event?onClick=share"));
        assertFalse(activity.isFinishing());

        // The close event is claimed and finishes the screen with RESULT_OK.
        assertTrue(client.shouldOverrideUrlLoading(webView, "kakaoreach://ingame/event?onClick=close"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
