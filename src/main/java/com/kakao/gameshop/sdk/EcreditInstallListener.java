package com.kakao.gameshop.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoCameraBridge;
import com.safedk.android.utils.Logger;

class EcreditInstallListener implements DialogInterface.OnClickListener {

    /**
     * Gives access to the KakaoPaymentActivity that owns the WebView. It is used both as the
     * context for the launch and as the source of the package name.
     */
    final PaymentWebViewClient client;

    EcreditInstallListener(PaymentWebViewClient client) {
        this.client = client;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=kr.co.uplus.ecredit"));
        safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, "android.intent.category.BROWSABLE");
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "com.android.browser.application_id", this.client.activity.getPackageName());
        safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this.client.activity, intent);
        this.client.activity.overridePendingTransition(0, 0);
    }

    /**
     * Returns the intent with the category added. A null intent yields whatever
     * DexBridge.generateEmptyObject builds for Intent, so this step does not throw.
     */
    public static Intent safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(Intent intent, String category) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addCategory(category);
    }

    public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * A null intent is ignored. Otherwise the intent passes through BrandSafetyUtils.detectAdClick
     * before KakaoCameraBridge starts the activity from the given context.
     */
    public static void safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.kakao");
        KakaoCameraBridge.activityStartActivity(context, intent);
    }
}
