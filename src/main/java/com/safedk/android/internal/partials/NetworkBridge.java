/*
 * Network call sites check an SDK's network switch here and log request durations and web view
 * loads. monitoredStreams pairs connections with their counting streams in a concurrent map.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.internal.MonitoredInputStream;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {

    // Watched response streams by their connection, until the connection is disconnected.
    public static Map<HttpURLConnection, MonitoredInputStream> monitoredStreams = new ConcurrentHashMap<>();

    public static boolean isNetworkEnabled(String sdk) {
        return SafeDK.getInstance().isEnabled(sdk + "|network");
    }

    public static void monitorRequest(String sdk, long startMillis, String url) {
        // startMillis is taken as a System.currentTimeMillis reading. A start of 1000 with a
        // current time of 1250 logs took 250ms.
        Logger.d("SafeDKNetwork", sdk + " request " + url + " took " + (System.currentTimeMillis() - startMillis) + "ms");
    }

    public static void logWebviewLoadURLRequest(WebView view, String url) {
        Logger.d("SafeDKNetwork", "web view loads " + url);
    }

    public static void logWebviewPageFinished(WebView view, String url, String sdk) {
        // Here the SDK name is logged before the URL.
        Logger.d("SafeDKNetwork", sdk + " web view finished " + url);
    }
}
