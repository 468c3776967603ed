/*
 * Checks an SDK's files switch in SafeDK's preferences for file-access call sites.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.SafeDK;

public class FilesBridge {

    public static boolean isFilesEnabled(String sdk) {
        return SafeDK.getInstance().isEnabled(sdk + "|files");
    }
}
