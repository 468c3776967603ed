package com.kakao.gameshop.sdk;

import android.content.DialogInterface;

/**
 * Cancel button of the "install ISP (ispmobile)?" alert: closes the alert and leaves the user on the
 * payment page.
 */
class IspInstallCancelListener implements DialogInterface.OnClickListener {

    final PaymentWebViewClient client;

    IspInstallCancelListener(PaymentWebViewClient client) {
        this.client = client;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Only closes the alert. The WebView and the payment state are left exactly as they were.
        dialogInterface.cancel();
    }
}
