/*
 * Drives ScreenShotDialogFragment inside the game activity and records every result its callback
 * reports in a list, so the list's size and order show how often, and with which code, the caller
 * heard back. The first test walks one flow. The preview matches the laid-out screen, and ticking
 * crop replaces the fragment under the same tag with one showing a square preview. Share starts a
 * chooser around an ACTION_SEND whose stream is a FileProvider content URI that can be queried for
 * the saved file, and returning from the chooser reports success. Close then reports 9001, and a
 * screen not yet laid out reports 8001. The second test shows that recreation closes the dialog
 * and reports 9001 once.
 */
package com.teltarix.promotion.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.teltarix.KGResult;
import com.teltarix.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotDialogFragmentTest {
    /**
     * Every fragment is added under this tag, so findFragmentByTag finds whichever one replaced
     * the last.
     */
    private static final String TAG = "screenshot_dialog_fragment";

    @Test
    public void previewsTheScreenReopensWithNewChoicesAndSharesAContentUri() throws Exception {
        // setup runs the activity all the way to visible, so its decor view is laid out and has a
        // size to capture.
        ActivityController<FabricNativeActivity> controller = Robolectric.buildActivity(FabricNativeActivity.class).setup();
        Activity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        List<KGResult<Void>> results = new ArrayList<>();

        ScreenShotDialogFragment first = ScreenShotDialogFragment.newInstance(activity, false, results::add);
        // The transaction runs on the main looper, so each add is followed by an idle before the
        // dialog is looked at.
        activity.getFragmentManager().beginTransaction().add(first, TAG).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap preview = preview(first);
        // Without cropping, the preview has the full screen size.
        assertEquals(screen.getWidth(), preview.getWidth());
        assertEquals(screen.getHeight(), preview.getHeight());

        // Ticking "crop" closes this dialog and a new fragment opens with the choice kept.
        CheckBox crop = (CheckBox) find(first.getDialog().getWindow().getDecorView(), "Crop to a square");
        crop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checkbox swaps in a new fragment, so the current one is fetched by tag rather than
        // kept from first.
        ScreenShotDialogFragment second = (ScreenShotDialogFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        assertNotSame(first, second);
        assertTrue(second.getDialog().isShowing());
        assertTrue(((CheckBox) find(second.getDialog().getWindow().getDecorView(), "Crop to a square")).isChecked());
        // The square side is the shorter screen edge; for example, a 320 by 470 screen gives 320.
        int side = Math.min(screen.getWidth(), screen.getHeight());
        assertEquals(side, preview(second).getWidth());
        assertEquals(side, preview(second).getHeight());
        // Replacing the fragment reports nothing to the caller.
        assertTrue(results.isEmpty());

        // Share offers the saved image as a content URI of the app's file provider; coming back
        // from the chooser reports success.
        find(second.getDialog().getWindow().getDecorView(), "Share").performClick();
        // The shadow records the started intent instead of launching a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path starts with the name of the cache-path root, followed by the file name under
        // the cache folder.
        assertEquals("content://com.caltabex.kakao.anipang4.provider/cache/kakao_game_screenshot.png", uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query goes through the content resolver to FileProvider with a null projection,
        // which yields the display name and size columns.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(activity.getCacheDir(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            // The saved file holds the cropped image, not the full screen.
            assertEquals(side, BitmapFactory.decodeFile(file.getPath()).getWidth());
        }
        // Pausing and then resuming models leaving for the chooser and coming back, which is when
        // success is reported.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        // getDialog may already be null once the fragment is gone, hence the null check.
        assertFalse(second.getDialog() != null && second.getDialog().isShowing());

        // Closed without sharing: cancel (9001).
        ScreenShotDialogFragment third = ScreenShotDialogFragment.newInstance(activity, false, results::add);
        activity.getFragmentManager().beginTransaction().add(third, TAG).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        find(third.getDialog().getWindow().getDecorView(), "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(9001, results.get(1).getCode());

        // A screen not laid out yet cannot be captured: 8001.
        Activity hidden = Robolectric.buildActivity(FabricNativeActivity.class).create().start().resume().get();
        hidden.getFragmentManager().beginTransaction().add(ScreenShotDialogFragment.newInstance(hidden, false, results::add), TAG).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        assertEquals(8001, results.get(2).getCode());
    }

    @Test
    public void aDialogTheSystemRecreatesClosesOnTheNewScreenAndTheCallerHearsOnce() {
        ActivityController<FabricNativeActivity> controller = Robolectric.buildActivity(FabricNativeActivity.class).setup();
        List<KGResult<Void>> results = new ArrayList<>();
        controller.get().getFragmentManager().beginTransaction()
                .add(ScreenShotDialogFragment.newInstance(controller.get(), false, results::add), TAG).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored dialog is built on the new screen, which is not laid out yet to be captured.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag(TAG));
        // One result in total, although the fragment existed on both the old and the new screen.
        assertEquals(1, results.size());
        assertEquals(9001, results.get(0).getCode());
    }

    private static Bitmap preview(ScreenShotDialogFragment fragment) {
        // The preview is the ImageView that SdkTestSupport.findView matches inside the dialog.
        ImageView image = (ImageView) SdkTestSupport.findView(fragment.getDialog().getWindow().getDecorView(), ImageView.class::isInstance);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The control showing the text. */
    private static View find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches as well as a
        // plain String.
        return SdkTestSupport.findView(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
