package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK button of the page's JavaScript confirm: answers the page with true.
 */
class JsConfirmOkListener implements DialogInterface.OnClickListener {

    final JsResult result;

    final PaymentWebChromeClient client;

    JsConfirmOkListener(PaymentWebChromeClient client, JsResult jsResult) {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // confirm() makes the page's confirm() call return true and lets its blocked script
        // continue.
        result.confirm();
    }
}
