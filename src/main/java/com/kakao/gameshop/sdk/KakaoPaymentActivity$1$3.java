package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.safedk.android.internal.partials.KakaoNetworkBridge;

class KakaoPaymentActivity$1$3 implements DialogInterface.OnClickListener {

    final WebView view;

    final KakaoPaymentActivity$1 client;

    KakaoPaymentActivity$1$3(KakaoPaymentActivity$1 client, WebView webView) {
        this.client = client;
        this.view = webView;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    	KakaoNetworkBridge.webviewLoadUrl(view, "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
    }
}
