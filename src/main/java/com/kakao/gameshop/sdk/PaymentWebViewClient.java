/*
 * Routes each navigation in the payment WebView and keeps the activity's views in step with page
 * loads. shouldOverrideUrlLoading first stores the URL in currentUrl and then picks one branch by
 * prefix, in this order: the pay deep link, APK download, store links, other web URLs loaded in
 * place, security and card markers through callApp, and four payment-app schemes. Each payment-app
 * scheme is launched if its app is installed and otherwise sent to the store. Page start shows the
 * progress bar and page finish hides it, and the left and right keys move through history.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.util.helper.log.Logger;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoCameraBridge;
import com.safedk.android.internal.partials.KakaoNetworkBridge;

class PaymentWebViewClient extends WebViewClient {

    /**
     * Reads and writes the activity's package-visible fields directly: currentUrl,
     * paymentsWebView, progressBar and initialRequestUrl.
     */
    final KakaoPaymentActivity activity;

    PaymentWebViewClient(KakaoPaymentActivity kakaoPaymentActivity) {
        this.activity = kakaoPaymentActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.i("payment url : " + url);
        // Recorded before branching, so URLs handed to other apps also become currentUrl.
        this.activity.currentUrl = url;
        Intent intent;
        ComponentName componentName;
        if (url.startsWith("teltarix://payment/kakaopay?txn_id=")) {
            String txnId = Uri.parse(url).getQueryParameter("txn_id");
            componentName = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.kakaopay.KakaoPayActivity");
            intent = new Intent();
            safedk_Intent_setComponent_ea0a84c42c8ed9ec4df35f45393ece53(intent, componentName);
            safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(intent, Uri.parse("kakaotalk://kakaopay/submit?txn_id=" + txnId));
            safedk_KakaoPaymentActivity_startActivityForResult_41d6a0f21889fd5e59aa6cc72336f29e(this.activity, intent, 1000);
            return true;
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")) {
            // The download starts in the background, and the base class's answer decides whether
            // the WebView also loads the URL.
            this.activity.downloadFile(url);
            return super.shouldOverrideUrlLoading(webView, url);
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
            // If an ActivityNotFoundException reaches here, false lets the WebView load the link
            // itself.
            Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            try {
                safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, storeIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Loading in place and returning true stops the default handler from loading the same
            // URL again.
            KakaoNetworkBridge.webviewLoadUrl(webView, url);
            return true;
        } else if (url != null && (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://") || url.contains("smartwall://") || url.contains("appfree://") || url.contains("v3mobile") || url.endsWith(".apk") || url.contains("market://") || url.contains("ansimclick") || url.contains("market://details?id=com.shcard.smartpay") || url.contains("shinhan-sr-ansimclick://"))) {
            return this.activity.callApp(url);
        } else {
            // The four app schemes share one shape: if the package is installed, a browsable VIEW
            // intent tagged with this app's package name is started. Otherwise smartxpay-transfer
            // and ispmobile ask first through showAlert, while paypin and lguthepay open the store
            // listing directly.
            if (url.startsWith("smartxpay-transfer://")) {
                if (KakaoPaymentActivity.isPackageInstalled(this.activity.getApplicationContext(), "kr.co.uplus.ecredit")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                    safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                    try {
                        safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                this.activity.showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new EcreditInstallListener(this), "취소", new EcreditInstallCancelListener(this));
                return true;
            } else if (url.startsWith("ispmobile://")) {
                if (KakaoPaymentActivity.isPackageInstalled(this.activity.getApplicationContext(), "kvp.jjy.MispAndroid320")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                    safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                    try {
                        safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                this.activity.showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new IspInstallListener(this, webView), "취소", new IspInstallCancelListener(this));
                return true;
            } else if (url.startsWith("paypin://")) {
                if (KakaoPaymentActivity.isPackageInstalled(this.activity.getApplicationContext(), "com.skp.android.paypin")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                    safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                    try {
                        safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
                safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                this.activity.overridePendingTransition(0, 0);
                return true;
            } else if (!url.startsWith("lguthepay://")) {
                return this.activity.callApp(url);
            } else {
                if (KakaoPaymentActivity.isPackageInstalled(this.activity.getApplicationContext(), "com.lguplus.paynow")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                    safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                    try {
                        safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lguplus.paynow"));
                safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
                safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.activity.getPackageName());
                safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.activity, intent);
                this.activity.overridePendingTransition(0, 0);
                return true;
            }
        }
    }

    /**
     * Left and right D-pad keys move back and forward in the payment WebView only when history
     * allows it. True keeps the key from the WebView; false lets it through.
     */
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.activity.paymentsWebView.canGoBack()) {
            this.activity.paymentsWebView.goBack();
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || !this.activity.paymentsWebView.canGoForward()) {
            return false;
        } else {
            this.activity.paymentsWebView.goForward();
            return true;
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // bringToFront keeps the progress bar above the WebView while loading. The finish handler
        // reverses this order.
        this.activity.progressBar.bringToFront();
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar. When the finished URL equals initialRequestUrl, ignoring case, it
     * clears history so that page becomes the first entry.
     */
    public void safedk_KakaoPaymentActivity$1_onPageFinished_07fbfa0c92cc44556503ece34af465da(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.activity.paymentsWebView.bringToFront();
        this.activity.progressBar.setVisibility(View.GONE);
        if (url != null && this.activity.initialRequestUrl != null && url.compareToIgnoreCase(this.activity.initialRequestUrl) == 0) {
            this.activity.paymentsWebView.clearHistory();
        }
    }

    /**
     * These launch helpers follow the same logging, null-tolerant pattern as those in
     * KakaoPaymentActivity.
     */
    public static Intent safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(Intent intent, String category) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addCategory(category);
    }

    public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent safedk_Intent_setComponent_ea0a84c42c8ed9ec4df35f45393ece53(Intent intent, ComponentName component) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setComponent(Landroid/content/ComponentName;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setComponent(component);
    }

    public static Intent safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(Intent intent, Uri data) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setData(data);
    }

    /**
     * The launch must come from the activity so that its onActivityResult receives request code
     * 1000.
     */
    public static void safedk_KakaoPaymentActivity_startActivityForResult_41d6a0f21889fd5e59aa6cc72336f29e(Activity activity, Intent intent, int requestCode) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.kakao");
        KakaoCameraBridge.activityStartActivityForResult(activity, intent, requestCode);
    }

    public static void safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.kakao");
        KakaoCameraBridge.activityStartActivity(context, intent);
    }

    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        // Each loaded resource is also reported to CreativeInfoManager under the com.kakao key.
        CreativeInfoManager.onResourceLoaded("com.kakao", webView, url);
    }

    public void onPageFinished(WebView webView, String url) {
        com.safedk.android.utils.Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // Notifies KakaoNetworkBridge first, then runs the real handler inside a timing measure.
        KakaoNetworkBridge.webViewOnPageFinished(webView, url);
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/KakaoPaymentActivity$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        safedk_KakaoPaymentActivity$1_onPageFinished_07fbfa0c92cc44556503ece34af465da(webView, url);
        startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentActivity$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
    }

    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Returns whatever CreativeInfoManager gives back for the base response, which may replace
        // it.
        return CreativeInfoManager.onWebViewResponse("com.kakao", url, super.shouldInterceptRequest(webView, url));
    }
}
