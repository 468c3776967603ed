/*
 * Reports whether activity class names appear among the activities declared by the app's package,
 * as listed by PackageManager. checkActivities returns false at the first name not found, so only
 * that name is logged.
 */
package com.teltarix.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teltarix.Logger;

import java.util.List;

/**
 * Checks that the activities the SDK launches are declared in the app's manifest. An activity is
 * named by its full class name or by its simple name.
 */
public class AndroidManifestUtil {
    private static final String TAG = "AndroidManifestUtil";

    private AndroidManifestUtil() {
    }

    /**
     * An empty list gives true, and a null list throws NullPointerException.
     */
    public static boolean checkActivities(Context context, List<String> classNames) {
        for (String className : classNames) {
            if (!checkActivity(context, className)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkActivity(Context context, String className) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities != null) {
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    // A simple name matches by suffix after a dot: "MainActivity" matches
                    // "com.example.MainActivity", but "Activity" does not.
                    if (activityInfo.name.equals(className) || activityInfo.name.endsWith("." + className)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.toString(), e);
        }
        // Reached both when the name is absent and when the package lookup failed.
        Logger.e(TAG, "Activity is not declared in AndroidManifest.xml: " + className);
        return false;
    }
}
