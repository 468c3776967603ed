package com.teltarix.web;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.teltarix.util.DisplayUtil;

/**
 * A dialog showing a web page over the whole screen, with a close button. Web links load in it;
 * when the page goes to a deep link (any address that is not http or https) the dialog keeps
 * that address and closes, so whoever opened it can act on it.
 */
public class WebDialog extends Dialog {
    protected final Activity activity;
    private final String url;
    private final Settings settings;
    private String deepLinkUrl;

    public WebDialog(Activity activity, String url, Settings settings) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.settings = settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        ImageButton closeButton = new ImageButton(activity);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view, so it is drawn on top of it, in the top end corner.
        layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
        // Sizes the window once the content is set; after a rotation it is called again.
        onConfigurationChanged();

        webView.loadUrl(url);
    }

    /**
     * Decides where a link the page follows goes: true when the dialog took care of it, false to
     * load it in the page. A deep link is kept and closes the dialog.
     */
    protected boolean handleUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        // Only these two schemes load in the page. Any other scheme, and a url with no scheme,
        // counts as a deep link.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Stored before dismiss(), so a dismiss listener already finds it.
        deepLinkUrl = url;
        dismiss();
        return true;
    }

    /**
     * The deep link the page went to before the dialog closed; null if it went to none.
     */
    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    /**
     * Sizes the window to the screen as it is now, after a rotation.
     */
    public void onConfigurationChanged() {
        getWindow().setLayout(DisplayUtil.getDisplayWidth(activity), DisplayUtil.getDisplayHeight(activity));
    }

    /**
     * A dialog that is the content of its own activity ends that activity when it closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the close button or a deep link closes the dialog, so the hosting
        // activity ends along with it.
        if (settings.isActivity) {
            activity.finish();
        }
    }

    /**
     * How a web dialog is hosted.
     */
    public static class Settings implements java.io.Serializable {
        /**
         * Set only through the Builder. Because Settings is Serializable, it can be put in an
         * Intent extra or a Bundle.
         */
        private final boolean isActivity;

        private Settings(boolean isActivity) {
            this.isActivity = isActivity;
        }

        /**
         * Builds the settings; unless told otherwise, a dialog fragment holds the dialog.
         */
        public static class Builder {
            /**
             * By default a dialog fragment on the caller's activity hosts the dialog.
             */
            private boolean isActivity = false;

            /**
             * true when the dialog is the content of its own activity, false when a dialog
             * fragment on the caller's activity holds it.
             */
            public Builder setIsActivity(boolean isActivity) {
                this.isActivity = isActivity;
                return this;
            }

            public Settings build() {
                return new Settings(isActivity);
            }
        }
    }
}
