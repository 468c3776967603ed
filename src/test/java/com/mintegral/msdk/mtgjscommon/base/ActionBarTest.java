/*
 * Checks ActionBar's action list. Clicking an added Action's view calls that action's perform with
 * the view and the WebView set on the bar. Actions can be removed by object or by index.
 */
package com.mintegral.msdk.mtgjscommon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    @Test
    public void actionsAreAddedRemovedAndAClickPerformsWithTheWebView() {
        Context context = RuntimeEnvironment.getApplication();
        ActionBar bar = new ActionBar(context);
        WebView webView = new WebView(context);
        bar.setWebView(webView);
        // Records each perform call as its view and WebView pair.
        final List<Object[]> performed = new ArrayList<Object[]>();
        ActionBar.Action[] actions = new ActionBar.Action[2];
        for (int i = 0; i < actions.length; i++) {
            // A separate view per action, so a click can be traced to the right one.
            final View view = new View(context);
            actions[i] = new ActionBar.Action() {
                public void perform(View v, WebView w) {
                    performed.add(new Object[] {v, w});
                }

                public View getView() {
                    return view;
                }
            };
            bar.addAction(actions[i]);
        }
        assertEquals(2, bar.getActionCount());

        // Only the second action runs, with its own view and the bar's WebView.
        actions[1].getView().performClick();
        assertEquals(1, performed.size());
        assertSame(actions[1].getView(), performed.get(0)[0]);
        assertSame(webView, performed.get(0)[1]);

        // Removing by object reports true when the action was present.
        assertTrue(bar.removeAction(actions[0]));
        assertEquals(1, bar.getActionCount());
        bar.removeActionAt(0);
        assertEquals(0, bar.getActionCount());
    }
}
