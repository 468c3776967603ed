/*
 * Handles the payment page's browser events inside KakaoPaymentActivity: a page closing its window
 * finishes the activity, JavaScript alerts and confirms become native dialogs whose buttons answer
 * the page, and load progress drives the activity's progress bar.
 */
package com.kakao.gameshop.sdk;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PaymentWebChromeClient extends WebChromeClient {

    final KakaoPaymentActivity activity;

    PaymentWebChromeClient(KakaoPaymentActivity kakaoPaymentActivity) {
        this.activity = kakaoPaymentActivity;
    }

    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        this.activity.finish();
    }

    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        this.activity.jsdResult = jsResult;
        // Not cancelable, so back and outside taps cannot close it without answering the page.
        this.activity.jsDialog = new AlertDialog.Builder(this.activity).setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, jsResult)).setCancelable(false).create();
        this.activity.jsDialog.show();
        // Returning true tells WebView the dialog is shown here, so it shows none of its own and
        // waits on the JsResult.
        return true;
    }

    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        new AlertDialog.Builder(this.activity).setTitle("").setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, jsResult)).setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, jsResult)).create().show();
        return true;
    }

    public void onProgressChanged(WebView webView, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
    }
}
