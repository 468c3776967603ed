package com.kakao.gameshop.sdk;

import android.content.DialogInterface;

/**
 * Cancel button of the "install ISP (ispmobile)?" alert: closes the alert and leaves the user on the
 * payment page.
 */
class KakaoPaymentActivity$1$4 implements DialogInterface.OnClickListener {

    final KakaoPaymentActivity$1 client;

    KakaoPaymentActivity$1$4(KakaoPaymentActivity$1 client) {
        this.client = client;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
