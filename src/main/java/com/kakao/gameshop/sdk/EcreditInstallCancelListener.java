package com.kakao.gameshop.sdk;

import android.content.DialogInterface;

/**
 * Cancel button of the "install ecredit (kr.co.uplus.ecredit)?" alert: closes the alert and leaves the user on the
 * payment page.
 */
class EcreditInstallCancelListener implements DialogInterface.OnClickListener {

    final PaymentWebViewClient client;

    EcreditInstallCancelListener(PaymentWebViewClient client) {
        this.client = client;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // cancel() also fires any cancel listener set on the dialog. Nothing else is done, so the
        // WebView stays on its current page.
        dialogInterface.cancel();
    }
}
