/*
 * Drives DatePickerFragment dialogs on a started FabricNativeActivity and records the listener
 * callbacks, in order, as strings in events. The single test runs three modes in sequence: age
 * mode, which asks for confirmation in an AlertDialog; date-only mode, which reports on OK
 * directly; and back-key cancellation. Events accumulate across the modes, so each later assertion
 * also lists the earlier entries. The show helper idles the main looper because the fragment
 * transaction and the dialog display are posted rather than run at once.
 */
package com.teltarix.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.teltarix.R;
import com.teltarix.SdkTestSupport;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {
    /**
     * Holds "cancel" or "year/month/day" entries in call order; JUnit makes a new test instance
     * per test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    private final DatePickerFragment.DatePickerListener listener = new DatePickerFragment.DatePickerListener() {
        @Override
        public void onUserCanceled() {
            events.add("cancel");
        }

        @Override
        public void onDatePick(int year, int month, int dayOfMonth) {
            // The month is appended exactly as received, so the expected "2001/3/7" for
            // Calendar.MARCH (value 2) shows that the listener gets months numbered 1 to 12.
            events.add(year + "/" + month + "/" + dayOfMonth);
        }
    };

    @Test
    public void agePickerConfirmsTheDateDateOnlyPickerReportsAtOnceBackCancelsOnce() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        assertTrue(CoreImpl.start(activity).isSuccess());
        // The server time from the Infodesk is the reference for the picker's starting date and
        // for its upper limit.
        long serverNow = CoreManager.getInstance().getInfodesk().getServerTimestamp();

        // Age mode: the coppa text with the age; the picker starts on the server's date (Pacific
        // time) and goes no later; OK asks to confirm the date, yes reports it with month 1-12.
        DatePickerFragment age = show(activity, DatePickerFragment.newInstance(listener, 14));
        Dialog dialog = age.getDialog();
        assertEquals("Enter your date of birth (age limit: 14).", text(dialog, R.id.kakao_game_coppa_desc));
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.kakao_game_coppa_datePicker);
        // The expected date is computed in Pacific time from the server timestamp, because the
        // picker must start on that date and not on the device zone's date.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        today.setTimeInMillis(serverNow);
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        // The maximum must not fall before the server's current time, so today is still
        // selectable.
        assertTrue(picker.getMaxDate() >= serverNow);
        // Calendar.MARCH is the zero-based value 2, so the confirmation shows "Mar" and the
        // listener later receives 3.
        picker.updateDate(2001, Calendar.MARCH, 7);
        dialog.findViewById(R.id.kakao_game_coppa_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Date of birth entered: Mar-07-2001", shadowOf(confirm).getMessage().toString());
        // Answering no closes only the confirmation: nothing is reported and the date dialog stays
        // open for another try.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertTrue(dialog.isShowing());

        // The default locale is switched before the second OK. The confirmation then shows the
        // date in Korean form, which proves the date is formatted with the default locale at click
        // time.
        Locale.setDefault(Locale.KOREA);
        dialog.findViewById(R.id.kakao_game_coppa_button).performClick();
        confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Date of birth entered: 2001년 3월 7일", shadowOf(confirm).getMessage().toString());
        // Answering yes reports the date once and removes the fragment.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2001/3/7"), events);
        assertFalse(age.isAdded());

        // Date-only mode: the given title and the default description; OK reports at once.
        DatePickerFragment dateOnly = show(activity, DatePickerFragment.newInstance(listener, "Birthday", null));
        dialog = dateOnly.getDialog();
        assertEquals("Birthday", text(dialog, R.id.kakao_game_coppa_title));
        assertEquals("Select a date.", text(dialog, R.id.kakao_game_coppa_desc));
        ((DatePicker) dialog.findViewById(R.id.kakao_game_coppa_datePicker)).updateDate(1999, Calendar.DECEMBER, 31);
        // In date-only mode, OK skips the confirmation and reports 1999/12/31 directly.
        dialog.findViewById(R.id.kakao_game_coppa_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2001/3/7", "1999/12/31"), events);
        assertFalse(dateOnly.isAdded());

        // Back reports cancel once, for its down and up events alike.
        DatePickerFragment back = show(activity, DatePickerFragment.newInstance(listener, "Birthday", "When were you born?"));
        assertEquals("When were you born?", text(back.getDialog(), R.id.kakao_game_coppa_desc));
        // Both the down and the up event of the back key are dispatched, yet exactly one cancel
        // must be recorded.
        back.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2001/3/7", "1999/12/31", "cancel"), events);
        assertFalse(back.isAdded());
    }

    /**
     * Shows the fragment under the tag "date", then idles the looper so the transaction commits
     * and the dialog is up before the caller inspects it.
     */
    private static DatePickerFragment show(Activity activity, DatePickerFragment fragment) {
        fragment.show(activity.getFragmentManager(), "date");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
        return fragment;
    }

    /**
     * Reads a TextView's text by id from the dialog's view tree; a wrong id would throw
     * NullPointerException here.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
