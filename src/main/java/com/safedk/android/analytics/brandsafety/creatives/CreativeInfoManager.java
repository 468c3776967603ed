/*
 * Every hook writes one debug line under the SafeDKCreatives tag. Output streams and web responses
 * are returned as passed in, while input streams come back wrapped in a MonitoredInputStream that
 * counts the bytes read.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.internal.MonitoredInputStream;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Watches what SDKs load, write and show, and reports the creatives seen. The streams and responses
 * it is given are handed back for the caller to use.
 */
public class CreativeInfoManager {

    private static final String TAG = "SafeDKCreatives";

    /**
     * The generic type hands the caller back its own stream type with no cast.
     */
    public static <T extends OutputStream> T watchOutputStream(String sdk, String url, T out) {
        Logger.d(TAG, sdk + " writes " + url);
        return out;
    }

    public static InputStream watchInputStream(String sdk, String url, InputStream in, Map<String, List<String>> headers) {
        // headers must be non-null because get is called on it. The lookup uses the exact key
        // Content-Type, and a missing key prints null.
        Logger.d(TAG, sdk + " reads " + url + " " + headers.get("Content-Type"));
        // The caller must read from the returned wrapper for the byte count to cover the response.
        return new MonitoredInputStream(url, in);
    }

    public static void onResponse(String sdk, String url) {
        Logger.d(TAG, sdk + " got a response from " + url);
    }

    public static void reportCreativeId(String sdk, String adType, String creativeId) {
        Logger.d(TAG, sdk + " " + adType + " creative " + creativeId);
    }

    public static void onResourceLoaded(String sdk, WebView v, String url) {
        Logger.d(TAG, sdk + " loaded " + url);
    }

    public static WebResourceResponse onWebViewResponse(String sdk, String url, WebResourceResponse response) {
        Logger.d(TAG, sdk + " web response for " + url);
        return response;
    }
}
