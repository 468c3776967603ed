package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK button of the page's JavaScript alert: tells the page the alert was seen.
 */
class JsAlertOkListener implements DialogInterface.OnClickListener {

    final JsResult result;

    final PaymentWebChromeClient client;

    JsAlertOkListener(PaymentWebChromeClient client, JsResult jsResult) {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The page's alert() call stays blocked until confirm() is called, so the script would not
        // continue without this.
        result.confirm();
    }
}
