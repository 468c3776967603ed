/*
 * Shows a date-picker dialog whose chosen day goes to a DatePickerListener as year, 1-based month
 * and day. One factory sets up an age check: the OK button opens a confirmation alert, and the
 * date is reported only after the user answers yes there. The other factory sets up a date-only
 * view: OK reports the date at once, and an optional title and subtitle can be set. Both modes
 * build their content in getLayoutView, which starts the picker at the server's date and blocks
 * later dates. onConfigurationChanged rebuilds that content when the orientation changes.
 */
package com.teltarix.auth.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.teltarix.KGSystem;
import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.core.CoreManager;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.ui.DialogManager;
import com.teltarix.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment {
    private static final String TAG = "DatePickerFragment";
    /**
     * Holds the last orientation seen by onConfigurationChanged; -1 means none yet, so the next
     * configuration change always rebuilds the layout.
     */
    private int preOrientation = -1;
    private DatePickerListener callbackListener;
    private DatePicker datePicker;
    private boolean dateOnlyView = false; // false 일 경우 연령 확인 UI. true로 설정된 경우는 DateOnly UI (title, subTitle 적용 가능)
    private String title;
    private String subTitle;
    /**
     * Passed as a format argument into the age-check description text; it is not used to check the
     * picked date.
     */
    private int limitAge;

    /**
     * Builds the age-check mode; dateOnlyView stays false and the title fields are unused.
     */
    public static DatePickerFragment newInstance(DatePickerListener listener, int age) {
        DatePickerFragment fragment = new DatePickerFragment();

        if (null != listener && null != fragment) {
            fragment.registDatePickerListener(listener);
        }

        fragment.limitAge = age;
        return fragment;
    }

    /**
     * Builds the date-only mode, where OK reports the date directly with no confirmation step.
     */
    public static DatePickerFragment newInstance(DatePickerListener listener, String title, String subTitle) {
        DatePickerFragment fragment = new DatePickerFragment();

        if (null != listener && null != fragment) {
            fragment.registDatePickerListener(listener);
        }

        fragment.dateOnlyView = true;
        fragment.title = title; // nullable
        fragment.subTitle = subTitle; // nullable

        return fragment;
    }

    public interface DatePickerListener {
        void onUserCanceled();
        void onDatePick(int year, int month, int dayOfMonth);
    }

    private void registDatePickerListener(DatePickerListener listener) {
        callbackListener = listener;
    }

    /**
     * Asks the user to confirm the date; yes reports it and closes both dialogs, while no closes
     * only this alert so the picker stays open for another choice.
     */
    private void showSelectedDate(String selectedDate) {
        String alertTitle = ResourceUtil.getString(getActivity(), "kakao_game_sdk_coppa_confirm_alert_title");
        String alertMessage = ResourceUtil.getString(getActivity(), "kakao_game_sdk_coppa_confirm_alert_message");

        AlertDialog.Builder builder = DialogManager.createAlertDialogBuider(getActivity());
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage + " " + selectedDate);

        builder.setPositiveButton(R.string.kakao_game_sdk_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callbackListener != null) {
                    int year = datePicker.getYear();
                    // DatePicker months are 0-based, so January's 0 is reported as 1.
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    callbackListener.onDatePick(year, month, day);
                }
                dialog.dismiss();
                if (DatePickerFragment.this != null) {
                    DatePickerFragment.this.dismiss();
                }
            }
        });

        builder.setNegativeButton(R.string.kakao_game_sdk_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A failure to create or show the alert is logged and swallowed, so the picker simply
        // stays open.
        try {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            // set animation.
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;

            dialog.show();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
        }
    }

    /**
     * Formats the picked date for the confirmation message, in Korean form when the language code
     * is "ko" and in English month form otherwise.
     */
    private String getDate() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();

        String simpleDate = year + "-" + month + "-" + day;
        if (KGSystem.getLanguageCode().equals("ko")) {
            return "" + year + "년 " + month + "월 " + day + "일";
        } else {
            try {
                SimpleDateFormat toFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
                toFormat.setTimeZone(TimeZone.getDefault());

                SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                fromFormat.setTimeZone(TimeZone.getDefault());

                // For example, 2001-3-7 parses to March 7 and formats as "Mar-07-2001"; if parsing
                // throws, the plain "3-7-2001" below is used instead.
                Date date = fromFormat.parse(simpleDate);
                return toFormat.format(date);

            } catch (Exception e) {
            }

            return "" + month + "-" + day + "-" + year;
        }
    }

    /**
     * Inflates a fresh layout on each call and points the datePicker field at the new picker.
     * Because of this, the picker read by the buttons is always the one on screen, and a rebuild
     * resets the selection to the server date.
     */
    private View getLayoutView() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.kakao_game_sdk_coppa, null);
        datePicker = (DatePicker) layout.findViewById(R.id.kakao_game_coppa_datePicker);

        InfodeskData infodesk = CoreManager.getInstance().getInfodesk();

        Calendar calendar = infodesk.getServerCalendarOnPST();

        int defaultYear = calendar.get(Calendar.YEAR);
        int defaultMonth = calendar.get(Calendar.MONTH);
        int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The server timestamp caps the picker, so a date after the server's current day cannot be
        // chosen.
        datePicker.setMaxDate(infodesk.getServerTimestamp());

        // Calendar.MONTH is 0-based, like updateDate's month parameter, so it is passed through
        // unchanged.
        datePicker.updateDate(defaultYear, defaultMonth, defaultDay);
        Logger.d(TAG, "year: " + defaultYear + " month: " + defaultMonth + " day: " + defaultDay);

        if (dateOnlyView == true) {
            TextView titleTextView = (TextView) layout.findViewById(R.id.kakao_game_coppa_title);
            if (TextUtils.isEmpty(title) == false) {
                titleTextView.setText(title);
            }

            TextView descTextView = (TextView) layout.findViewById(R.id.kakao_game_coppa_desc);
            // An empty or null subtitle falls back to the default description text, while an empty
            // title keeps whatever text the layout already has.
            if (TextUtils.isEmpty(subTitle) == false) {
                descTextView.setText(subTitle);
            } else {
                descTextView.setText(ResourceUtil.getString(getActivity(), "kakao_game_sdk_date_picker_desc"));
            }

            Button ok = (Button) layout.findViewById(R.id.kakao_game_coppa_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbackListener != null) {
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        callbackListener.onDatePick(year, month, day);
                    }

                    if (DatePickerFragment.this != null) {
                        DatePickerFragment.this.dismiss();
                    }
                }
            });
        } else {
            TextView descTextView = (TextView) layout.findViewById(R.id.kakao_game_coppa_desc);
            descTextView.setText(ResourceUtil.getString(getActivity(), "kakao_game_sdk_coppa_game_desc", limitAge));

            Button ok = (Button) layout.findViewById(R.id.kakao_game_coppa_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The age-check path reads the picker again in the confirmation's yes handler,
                    // so what is reported is the picker's value at the moment of confirming.
                    showSelectedDate(getDate());
                }
            });
        }

        return layout;
    }

    /**
     * Resets preOrientation so the first configuration change after the dialog is created rebuilds
     * the layout. Before Android M, the builder gets an AppCompat dialog theme wrapper around the
     * activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getLayoutView();
        preOrientation = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog)).setView(layout).create();
        } else {
            return new AlertDialog.Builder(getActivity()).setView(layout).create();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Disables closing by an outside touch and watches the back key, so that leaving without a
        // choice is reported as a cancel.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && callbackListener != null) {
                        callbackListener.onUserCanceled();
                        // Clearing the listener makes the cancel callback fire only once, even
                        // though a single back press delivers both a down and an up event.
                        callbackListener = null;
                    }
                    // Returning false lets the default back handling go on and dismiss the dialog.
                    return false;
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this != null) {
            super.onConfigurationChanged(newConfig);
        }

        // Rebuilds the content only on the first change or on a real orientation change. Other
        // configuration changes keep the current layout and its selection.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            View layout = getLayoutView();
            getDialog().setContentView(layout);
        }

        preOrientation = newConfig.orientation;

        Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString() + " orientation: " + preOrientation);
    }
}
