package com.kakao.reach.ingame.ui.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.safedk.android.internal.partials.KakaoNetworkBridge;

/**
 * Base of the Kakao reach screens that show one web page: the subclass sets webView up, and
 * requestGoHome() loads its home URL there. requestUrl is the URL the screen was started with
 * (intent extra {@value #EXTRA_REQUEST_URL}).
 */
public abstract class BaseWebViewActivity extends Activity {
    public static final String EXTRA_REQUEST_URL = "request_url";

    protected WebView webView;
    protected String requestUrl;

    public BaseWebViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null when the screen was started without the extra; subclasses must handle that.
        requestUrl = getIntent().getStringExtra(EXTRA_REQUEST_URL);
    }

    public abstract String getHomeUrl();

    /**
     * Loads the home URL in the web view; nothing when there is none.
     */
    public void requestGoHome() {
        // getHomeUrl may return null. webView must be set by the subclass before this runs.
        String homeUrl = getHomeUrl();
        if (homeUrl != null) {
            KakaoNetworkBridge.webviewLoadUrl(webView, homeUrl);
        }
    }
}
