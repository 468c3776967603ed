package com.teltarix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.teltarix.R;

/**
 * Builds the SDK's alert dialogs: a themed builder for the SDK's own alerts, and the error alert
 * whose confirm button tells an observer.
 */
public class DialogManager {

    /**
     * Told when the user confirms an error alert.
     */
    public interface OnErrorObserver {
        void onConfirm();
    }

    /**
     * Below Android M the builder gets the SDK's dialog theme, as the SDK's dialog fragments do;
     * from M on, the activity's own theme is used.
     */
    public static AlertDialog.Builder createAlertDialogBuider(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The wrapper applies the AppCompat dialog theme without changing the activity's own
            // theme.
            return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Dialog));
        }
        return new AlertDialog.Builder(activity);
    }

    /**
     * Shows the message with one OK button, which closes the alert and then calls the observer
     * (if any). A non-cancelable alert ignores the back key and outside touches, so it only closes
     * through OK.
     */
    public static void showErrorDialog(Activity activity, String message, boolean cancelable, final OnErrorObserver observer) {
        AlertDialog.Builder builder = createAlertDialogBuider(activity);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The alert is closed before the observer runs, so the observer already sees it
                // gone.
                dialog.dismiss();
                if (observer != null) {
                    observer.onConfirm();
                }
            }
        });
        // Has to run on the main thread while the activity is still alive, or the window cannot be
        // shown.
        builder.create().show();
    }
}
