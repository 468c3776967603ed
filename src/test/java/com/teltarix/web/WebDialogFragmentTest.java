/*
 * Tests WebDialogFragment and CafeWebDialogFragment shown from a game activity subclass that
 * counts dialog dismissals. Each link decision is read from shouldOverrideUrlLoading on the
 * WebViewClient the dialog installed. False lets the page load in place. True means the dialog
 * handled the link, either by closing with it as a deep link or by sending it to the browser.
 * Callback results go into a list whose size counts the reports, and a second test checks that
 * recreated dialogs load their starting URL again.
 */
package com.teltarix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.teltarix.KGResult;
import com.teltarix.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebDialogFragmentTest {

    /** The game's activity, listening for dialogs closing. */
    public static class ListeningActivity extends FabricNativeActivity implements DialogInterface.OnDismissListener {
        /**
         * Counts how often a fragment's dialog closing reaches the activity through
         * OnDismissListener.
         */
        int dismissed;

        @Override
        public void onDismiss(DialogInterface dialog) {
            dismissed++;
        }
    }

    @Test
    public void webAndCafeDialogsOpenOnTheUrlAndReportTheDeepLinkOnDismiss() {
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        List<KGResult<String>> results = new ArrayList<>();

        WebDialogFragment web = WebDialogFragment.newInstance("https://event.example.com/page",
                new WebDialog.Settings.Builder().setIsActivity(false).build(), results::add);
        WebView webView = show(activity, web);
        // The shadow records the URL the dialog loaded on opening.
        assertEquals("https://event.example.com/page", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Another web page is left to the WebView, so the dialog stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://event.example.com/next"));
        assertTrue(web.getDialog().isShowing());
        // A non-web scheme is taken as a deep link: the dialog closes and reports it as the result
        // content.
        assertTrue(client.shouldOverrideUrlLoading(webView, "game://reward?id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog may be null once the fragment is gone.
        assertFalse(web.getDialog() != null && web.getDialog().isShowing());
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertEquals("game://reward?id=7", results.get(0).getContent());
        assertEquals(1, activity.dismissed);
        // Closing the dialog does not finish the host activity.
        assertFalse(activity.isFinishing());

        // The cafe dialog keeps its own host's pages, sends other web links to the browser, and
        // closed with its button it reports success without a deep link.
        CafeWebDialogFragment cafe = CafeWebDialogFragment.newInstance("https://cafe.example.com/game", null, results::add);
        webView = show(activity, cafe);
        client = shadowOf(webView).getWebViewClient();
        // A page under the cafe URL loads in place.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://cafe.example.com/game/42"));
        // A link to another host is handled by the dialog, which starts an ACTION_VIEW intent for
        // it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://news.example.org/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.org/", browser.getDataString());
        // The close control is found as the dialog's ImageButton.
        SdkTestSupport.findView(cafe.getDialog().getWindow().getDecorView(), ImageButton.class::isInstance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertTrue(results.get(1).isSuccess());
        // A plain close succeeds with no content.
        assertNull(results.get(1).getContent());
        assertEquals(2, activity.dismissed);
    }

    @Test
    public void dialogsTheSystemRecreatesOpenTheirPageAgain() {
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        List<KGResult<String>> results = new ArrayList<>();
        show(controller.get(), CafeWebDialogFragment.newInstance("https://cafe.example.com/game", null, results::add));
        // recreate saves the fragment under the tag web and restores it, with a new dialog, on the
        // new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored dialog loads its URL again from saved state.
        assertEquals("https://cafe.example.com/game", shadowOf(restoredWebView(controller, "web")).getLastLoadedUrl());
        assertEquals(1, results.size()); // the first fragment's dialog, closed with its screen

        // A separate tag makes the lookup after the next recreate find this fragment rather than
        // the restored cafe one.
        show(controller.get(), WebDialogFragment.newInstance("https://event.example.com/page",
                new WebDialog.Settings.Builder().setIsActivity(false).build(), results::add), "event");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://event.example.com/page", shadowOf(restoredWebView(controller, "event")).getLastLoadedUrl());
    }

    private static WebView restoredWebView(ActivityController<ListeningActivity> controller, String tag) {
        // The cast is to DialogFragment because both fragment types come back through this helper.
        Dialog dialog = ((DialogFragment) controller.get().getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return (WebView) SdkTestSupport.findView(dialog.getWindow().getDecorView(), WebView.class::isInstance);
    }

    private static WebView show(FabricNativeActivity activity, DialogFragment fragment) {
        return show(activity, fragment, "web");
    }

    private static WebView show(FabricNativeActivity activity, DialogFragment fragment, String tag) {
        // show commits a transaction, so the main looper is idled before the dialog is read.
        fragment.show(activity.getFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        return (WebView) SdkTestSupport.findView(dialog.getWindow().getDecorView(), WebView.class::isInstance);
    }
}
