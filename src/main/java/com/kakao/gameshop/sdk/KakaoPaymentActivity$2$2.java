package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel button of the page's JavaScript confirm: answers the page with false.
 */
class KakaoPaymentActivity$2$2 implements DialogInterface.OnClickListener {

    final JsResult result;

    final KakaoPaymentActivity$2 client;

    KakaoPaymentActivity$2$2(KakaoPaymentActivity$2 client, JsResult jsResult) {
        this.client = client;
        this.result = jsResult;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        result.cancel();
    }
}
