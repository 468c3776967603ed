/*
 * A WebView subclass that, when the SDK check passes during construction, turns on JavaScript and
 * DOM storage. On API 21 and later it also blocks mixed content and accepts first- and third-party
 * cookies. Each public constructor logs and starts timing through startConstructorMeasure. It
 * passes the result to a matching private constructor, which calls the superclass and runs
 * initWebSettings only when that flag is true, then stops timing. While the SDK is disabled,
 * onMeasure reports a 0x0 size. Touches are reported to DetectTouchUtils before normal dispatch.
 */
package com.kakao.reach.ingame.ui.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CommonWebView extends WebView {
    public CommonWebView(Context context) {
        // The extra boolean argument selects the private overload below rather than recursing into
        // a public constructor.
        this(context, startConstructorMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;)V");
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, startConstructorMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, startConstructorMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * With sdkEnabled false the view keeps the default WebView settings, so JavaScript stays off.
     */
    private CommonWebView(Context context, boolean sdkEnabled) {
        super(context);
        if (sdkEnabled) {
            initWebSettings();
        }
    }

    private CommonWebView(Context context, AttributeSet attrs, boolean sdkEnabled) {
        super(context, attrs);
        if (sdkEnabled) {
            initWebSettings();
        }
    }

    private CommonWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean sdkEnabled) {
        super(context, attrs, defStyleAttr);
        if (sdkEnabled) {
            initWebSettings();
        }
    }

    // Logs the constructor call and starts timing it before the superclass constructor runs
    private static boolean startConstructorMeasure(String signature) {
        Logger.d("Kakao|SafeDK: Execution> " + signature);
        Logger.d("Kakao|SafeDK: Execution> " + signature);
        // This result becomes the sdkEnabled flag of the private constructors.
        return DexBridge.startMeasureIfSDKEnabled("com.kakao|" + signature);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.kakao");
        DetectTouchUtils.webViewOnTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension must be called before returning early, or the framework throws
        // IllegalStateException. A disabled view therefore takes up no space.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void initWebSettings() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/reach/ingame/ui/component/CommonWebView;->initWebSettings()V");
        // Checked again here because the method is public and can be called after construction,
        // when the constructor's check no longer applies.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.kakao", "Lcom/kakao/reach/ingame/ui/component/CommonWebView;->initWebSettings()V");
        safedk_CommonWebView_initWebSettings_801cc98f38b7354d8f824ef90bd5d467();
        startTimeStats.stopMeasure("Lcom/kakao/reach/ingame/ui/component/CommonWebView;->initWebSettings()V");
    }

    public void safedk_CommonWebView_initWebSettings_801cc98f38b7354d8f824ef90bd5d467() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21. Older devices
        // skip them and keep the platform's default mixed-content and cookie behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page in this view will not load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // setAcceptCookie above applies to the app's shared CookieManager, while this
            // third-party setting applies only to this WebView instance.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }
}
