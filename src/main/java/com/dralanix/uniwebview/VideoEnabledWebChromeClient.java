package com.dralanix.uniwebview;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the UniWebView that follows the page's full-screen video: the page shows it
 * through onShowCustomView, and onHideCustomView (the page, or VideoEnabledWebView.notifyVideoEnd)
 * ends it.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private boolean isVideoFullscreen;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient() {
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The callback is kept for onHideCustomView; the view itself is not kept.
        videoViewCallback = callback;
        isVideoFullscreen = true;
    }

    @Override
    public void onHideCustomView() {
        // A second hide, from both the page and notifyVideoEnd, does nothing, so the callback is
        // told only once.
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
            videoViewCallback = null;
        }
    }
}
