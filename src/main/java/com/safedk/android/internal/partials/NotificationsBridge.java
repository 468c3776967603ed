/*
 * Checks an SDK's notifications switch in SafeDK's preferences for notification call sites.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.SafeDK;

public class NotificationsBridge {

    public static boolean isNotificationsEnabled(String sdk) {
        return SafeDK.getInstance().isEnabled(sdk + "|notifications");
    }
}
