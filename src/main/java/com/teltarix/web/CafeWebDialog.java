package com.teltarix.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The web dialog for the game's community ("cafe") pages: pages on the cafe's own host stay in
 * the dialog, web links to other hosts open in the browser, and deep links close it as in
 * {@link WebDialog}.
 */
public class CafeWebDialog extends WebDialog {
    private final String cafeHost;

    public CafeWebDialog(Activity activity, String url, WebDialog.Settings settings) {
        super(activity, url, settings);
        // Null for a url with no host, in which case every link goes on to WebDialog's rules.
        this.cafeHost = Uri.parse(url).getHost();
    }

    @Override
    protected boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        // Hosts must match exactly, ignoring case. A subdomain of the cafe counts as another host
        // and opens in the browser.
        if (web && cafeHost != null && !cafeHost.equalsIgnoreCase(uri.getHost())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return super.handleUrl(url);
    }
}
