package com.teltarix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while the SDK waits for a server call: no title, a transparent window
 * and no way for the user to close it.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Activity activity) {
        super(activity);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do nothing; only the code that showed the dialog can
        // dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }
}
