/*
 * Exercises LoginIDPListFragment, the IdP chooser dialog, through a listener that appends "select
 * <code>" or "cancel" to events. The tests cover a portrait login list, a landscape connect dialog
 * with a single IdP, the back key, and a null IdP list. Each test starts a fresh SDK and core
 * before showing the fragment. The show helper attaches the recorder before show and idles the
 * main looper, so the dialog is up before assertions run and the callbacks land in events.
 */
package com.teltarix.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.teltarix.R;
import com.teltarix.SdkTestSupport;
import com.teltarix.core.CoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginIDPListFragmentTest {
    /**
     * Callback log in arrival order; it begins empty in every test because JUnit creates a new
     * instance per test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void showsOneButtonPerKnownIdpAndReportsTheChoice() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        assertTrue(CoreImpl.start(activity).isSuccess());

        // Login in portrait: buttons in the given order, the unknown code skipped.
        LoginIDPListFragment login = show(activity, Arrays.asList("kakao", "line", "guest", "google"), LoginUIManager.RequestType.LOGIN);
        // The views are looked up from the dialog's root view, reached through the title view.
        View root = login.getDialog().findViewById(R.id.kakao_game_login_title).getRootView();
        assertEquals("Log in", text(root, R.id.kakao_game_login_title));
        ViewGroup list = (ViewGroup) root.findViewById(R.id.kakao_game_login_idp_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Log in with Kakao", text(list.getChildAt(0), R.id.kakao_game_login_idp_item_name));
        assertEquals("Play as guest", text(list.getChildAt(1), R.id.kakao_game_login_idp_item_name));
        assertEquals("Log in with Google", text(list.getChildAt(2), R.id.kakao_game_login_idp_item_name));
        // In portrait login mode, the bottom area is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.kakao_game_login_bottom).getVisibility());
        // The second child is the guest button, so clicking it reports "select guest" and
        // dismisses the dialog.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("select guest"), events);
        assertFalse(login.isAdded());

        // Connect in landscape with one IdP: the single-item container; close reports cancel.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        // With one IdP in landscape, the single-item container is shown and the multi-item one is
        // hidden.
        LoginIDPListFragment connect = show(activity, Arrays.asList("facebook"), LoginUIManager.RequestType.CONNECT);
        root = connect.getDialog().findViewById(R.id.kakao_game_login_title).getRootView();
        assertEquals("Connect an account", text(root, R.id.kakao_game_login_title));
        View single = root.findViewById(R.id.kakao_game_login_land_single_item);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.kakao_game_login_land_multi_item).getVisibility());
        ViewGroup singleList = (ViewGroup) single.findViewById(R.id.kakao_game_login_idp_list);
        assertEquals(1, singleList.getChildCount());
        assertEquals("Connect with Facebook", text(singleList.getChildAt(0), R.id.kakao_game_login_idp_item_name));
        // The close button reports a cancel; events still holds the earlier selection because the
        // list spans the whole test.
        root.findViewById(R.id.kakao_game_login_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("select guest", "cancel"), events);
        assertFalse(connect.isAdded());
    }

    @Test
    public void oneBackPressReportsOneCancelAndCloses() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        assertTrue(CoreImpl.start(activity).isSuccess());
        LoginIDPListFragment login = show(activity, Arrays.asList("kakao", "guest"), LoginUIManager.RequestType.LOGIN);

        // Down and up are both sent, yet exactly one cancel must be recorded before the fragment
        // is removed.
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), events);
        assertFalse(login.isAdded());
    }

    @Test
    public void withoutAnIdpListItReportsACancelAndCloses() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        assertTrue(CoreImpl.start(activity).isSuccess());
        // The fragment is shown directly rather than through show, because with a null list it
        // reports a cancel and closes during display, and the helper's showing check would not
        // hold.
        LoginIDPListFragment none = LoginIDPListFragment.newInstance(null, LoginUIManager.RequestType.LOGIN);
        none.setCallbackListener(recorder());

        none.show(activity.getFragmentManager(), "login");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), events);
        assertFalse(none.isAdded());
    }

    /**
     * Builds, wires and shows a fragment under the tag "login", then idles the main looper so the
     * dialog is showing on return.
     */
    private LoginIDPListFragment show(Activity activity, List<String> idpCodes, LoginUIManager.RequestType requestType) {
        LoginIDPListFragment fragment = LoginIDPListFragment.newInstance(idpCodes, requestType);
        fragment.setCallbackListener(recorder());
        fragment.show(activity.getFragmentManager(), "login");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
        return fragment;
    }

    /** Records the choices and cancels in events. */
    private LoginIDPListFragment.LoginIDPListListener recorder() {
        // Each call builds a new listener, but all of them write into this test's events list.
        return new LoginIDPListFragment.LoginIDPListListener() {
            @Override
            public void onSelectIdp(String idpCode) {
                events.add("select " + idpCode);
            }

            @Override
            public void onUserCanceled() {
                events.add("cancel");
            }
        };
    }

    /**
     * Reads a TextView's text by id within the given view; used on both the dialog root and the
     * individual list items.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
