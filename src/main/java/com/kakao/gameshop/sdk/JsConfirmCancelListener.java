package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel button of the page's JavaScript confirm: answers the page with false.
 */
class JsConfirmCancelListener implements DialogInterface.OnClickListener {

    final JsResult result;

    final PaymentWebChromeClient client;

    JsConfirmCancelListener(PaymentWebChromeClient client, JsResult jsResult) {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // cancel() makes the page's confirm() call return false and lets its blocked script
        // continue.
        result.cancel();
    }
}
