package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK button of the page's JavaScript alert: tells the page the alert was seen.
 */
class KakaoPaymentActivity$2$1 implements DialogInterface.OnClickListener {

    final JsResult result;

    final KakaoPaymentActivity$2 client;

    KakaoPaymentActivity$2$1(KakaoPaymentActivity$2 client, JsResult jsResult) {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
