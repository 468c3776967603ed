package com.kakao.gameshop.sdk;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.safedk.android.internal.partials.KakaoNetworkBridge;

/**
 * OK button of the alert shown when ISP is not installed: loads its download page into the payment
 * WebView.
 */
class IspInstallListener implements DialogInterface.OnClickListener {

    final WebView view;

    final PaymentWebViewClient client;

    IspInstallListener(PaymentWebViewClient client, WebView webView) {
        this.client = client;
        this.view = webView;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    	KakaoNetworkBridge.webviewLoadUrl(view, "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
    }
}
