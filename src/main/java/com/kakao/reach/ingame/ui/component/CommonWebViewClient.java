package com.kakao.reach.ingame.ui.component;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view client of the Kakao reach screens: links of a registered app scheme
 * (scheme://authority/path) go to their processor instead of loading, each page that starts
 * loading is told to the load listener, and the progress bar shows while a page loads.
 */
public class CommonWebViewClient extends WebViewClient {
    private final ProgressBar progressBar;
    private final List<UrlSchemeProcessor> processors = new ArrayList<UrlSchemeProcessor>();
    private OnLoadUrlListener onLoadUrlListener;

    public CommonWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Duplicate registrations are kept, and the earlier one always matches first.
     */
    public void registerProcessor(UrlSchemeProcessor processor) {
        processors.add(processor);
    }

    public void setOnLoadUrlListener(OnLoadUrlListener listener) {
        this.onLoadUrlListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The first matching processor wins, in registration order; its process() result decides
        // whether the view loads the link.
        for (UrlSchemeProcessor processor : processors) {
            // A link without a scheme or authority gives null here, which never matches.
            if (processor.getScheme().equalsIgnoreCase(uri.getScheme())
                    && processor.getAuthority().equalsIgnoreCase(uri.getAuthority())
                    && ("/" + processor.getPath()).equals(uri.getPath())) {
                return processor.process(view, url);
            }
        }
        // Unmatched links load normally in the web view.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The listener hears of each started page before the page finishes loading.
        if (onLoadUrlListener != null) {
            onLoadUrlListener.onLoadUrl(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the links of one app scheme, authority and path; process() returns whether the link
     * was handled (then the web view does not load it).
     */
    public interface UrlSchemeProcessor {
        String getScheme();

        String getAuthority();

        String getPath();

        boolean process(WebView view, String url);
    }

    /**
     * Told of every page the web view starts loading.
     */
    public interface OnLoadUrlListener {
        void onLoadUrl(WebView view, String url);
    }
}
