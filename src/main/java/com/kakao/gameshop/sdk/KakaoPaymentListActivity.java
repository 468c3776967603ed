/*
 * Shows the user's payment list in a WebView loaded from the game shop API, using an access token
 * taken from the launching Intent. onCreate finishes at once when the "com.kakao" SDK is disabled.
 * Otherwise it copies the host activity's full-screen and cutout window settings, inflates the
 * layout by resource name, configures JavaScript and cookies, and then loads the URL. The
 * WebViewClient shows the progress bar while a page loads and hides it when the page finishes.
 * onAttachedToWindow makes the top bar taller to clear a display cutout in portrait, and
 * StartTimeStats measurements wrap construction, onCreate and onPageFinished.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kakao.game.sdk.R;
import com.teltarix.core.CoreManager;
import com.teltarix.util.DisplayUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KakaoPaymentListActivity extends Activity {

    Button closeButton;
    WebView paymentsListWebView;
    ProgressBar progressBar;
    /**
     * Set only on API 28 and above, where it holds the cutout mode copied from the host activity's
     * window.
     */
    int displayCutoutMode;

    /**
     * Reached only through the public constructor, which passes logConstructor's result, so the
     * log line is written before startMeasureIfSDKEnabled runs.
     */
    private KakaoPaymentListActivity(StartTimeStats startTimeStats) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;-><init>()V");
    }

    /**
     * Stops the construction measurement that the private constructor may have started.
     */
    public KakaoPaymentListActivity() {
        this(logConstructor());
        StartTimeStats.getInstance().stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;-><init>()V");
    }

    // Logs the construction before the delegated constructor runs
    private static StartTimeStats logConstructor() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Wraps Intent.getStringExtra so a null Intent returns whatever DexBridge.generateEmptyObject
     * gives for String instead of throwing; every call is logged first.
     */
    public static String safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }

    /**
     * Makes this window full screen. Below Jelly Bean only FLAG_FULLSCREEN is set. From Jelly Bean
     * on, the host activity's system UI flags are OR-ed with both fullscreen flags, so any extra
     * flag the game sets, such as hiding navigation, also applies here.
     */
    private void setVisibility() {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final Activity activity = CoreManager.getInstance().getActivity();
            int activityVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

            int newVisibility = activityVisibility |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

            this.getWindow().getDecorView().setSystemUiVisibility(newVisibility);
            // addFlags only adds bits, so the host window's layout flags join this window's own
            // flags and none of them are cleared.
            this.getWindow().addFlags(activity.getWindow().getAttributes().flags);

            // layoutInDisplayCutoutMode exists only from API 28, so on older versions the cutout
            // handling is left at its default.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                displayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                this.getWindow().getAttributes().layoutInDisplayCutoutMode = displayCutoutMode;
            }
        }
    }

    /**
     * A positive checkCutout result is added in pixels to the top bar's height. For example, a 120
     * px action_bar_height and a result of 80 give a 200 px bar. The height is reset from the
     * dimension first, so repeated attaches don't stack the extra height.
     */
    public void onAttachedToWindow() {
        int result = DisplayUtil.checkCutout(this);
        if (result > 0) {
            if (DisplayUtil.isScreenPortrait(this)) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.payment_top_bar);
                // The cast requires payment_top_bar to sit directly inside a LinearLayout, or a
                // ClassCastException is thrown.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
                params.height += result;
                relativeLayout.setLayoutParams(params);

            }
        }
    }

    /**
     * Reports every touch to DetectTouchUtils before normal dispatch. The isSDKEnabled result is
     * discarded, so dispatch always goes ahead.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.kakao");
        DetectTouchUtils.activityOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;->onCreate(Landroid/os/Bundle;)V");
        // super.onCreate must still run before finish(), because an Activity that skips it throws.
        // All setup and measurement are skipped on this path.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onCreate(savedInstanceState);
            this.finish();
            return;
        }

        final StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.kakao","Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;->onCreate(Landroid/os/Bundle;)V");

        super.onCreate(savedInstanceState);

        setVisibility();

        // Layout and view ids are resolved by name against the running app's package. A name that
        // isn't found gives 0, and then setContentView throws.
        setContentView(getResources().getIdentifier("kakao_payment_list_activity", "layout", getPackageName()));

        paymentsListWebView = (WebView) findViewById(getResources().getIdentifier("payment_list_webview", "id", getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("payment_list_progress", "id", getPackageName()));
        closeButton = (Button) findViewById(getResources().getIdentifier("payment_list_right_close_button", "id", getPackageName()));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = paymentsListWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);

        // Mixed-content mode and third-party cookie control need API 21, so older versions keep
        // the WebView defaults. http resources are blocked on the https page, and third-party
        // cookies are accepted for this WebView only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(paymentsListWebView, true);
        }

        Intent intent = getIntent();
        String accessToken = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "access_token");
        // The token is read again and URL-encoded as UTF-8, so characters such as '+' or '/'
        // survive in the query string. If encoding fails, the raw value read above is kept.
        try {
            accessToken = URLEncoder.encode(safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "access_token"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded token goes into the access_token parameter, and access_token_type is fixed
        // at 2.
        String url = "https://" + GameShopServerProtocol.GAME_SHOP_API_AUTHORITY + "/v1/payments/show_payment_list"
                + "?access_token=" + accessToken + "&access_token_type=2";

        // onPageStarted brings the progress bar above the WebView. onPageFinished hides it and
        // brings the WebView back to the front, so the bar shows during each page load.
        paymentsListWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                CreativeInfoManager.onResourceLoaded("com.kakao", webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity$2;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
                // This call comes before startMeasure, so it falls outside the measured span.
                KakaoNetworkBridge.webViewOnPageFinished(view,url);
                final StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.kakao","Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity$2;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

                super.onPageFinished(view, url);
                paymentsListWebView.bringToFront();
                progressBar.setVisibility(View.GONE);

                startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity$2;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The default response is passed through CreativeInfoManager, and the WebView uses
                // whatever that call returns.
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                return CreativeInfoManager.onWebViewResponse("com.kakao", url, response);
            }
        });
        // The query holds the access token, so only the part before it is logged
        com.kakao.util.helper.log.Logger.d("url : " + url.substring(0, url.indexOf('?')));
        // The WebViewClient is already set at this point, so the first page start and finish reach
        // it.
        KakaoNetworkBridge.webviewLoadUrl(paymentsListWebView, url);

        // Only onReceivedTitle is overridden, and it just calls the default, so the title is not
        // shown anywhere in this activity.
        paymentsListWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentListActivity;->onCreate(Landroid/os/Bundle;)V");
    }
}
