package com.teltarix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.teltarix.Logger;

/**
 * Reads the SDK's resources: strings by name or id (formatted when arguments are given) and
 * layouts inflated without a parent.
 */
public final class ResourceUtil {
    private static final String TAG = "ResourceUtil";

    private ResourceUtil() {
    }

    /**
     * Looks the string up by its resource name in the application's package; a name with no
     * string resource gives the name itself.
     */
    public static String getString(Context context, String resName) {
        // Returns 0 when the package has no string of that name.
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (resId == 0) {
            Logger.e(TAG, "No string resource: " + resName);
            return resName;
        }
        return context.getString(resId);
    }

    public static String getString(Context context, String resName, Object... formatArgs) {
        // For an unknown name, the name itself is used as the format string.
        return String.format(getString(context, resName), formatArgs);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static View getLayout(Context context, int layoutId) {
        // With no parent, the root's layout_ attributes are not applied; the container the caller
        // adds the view to sets them.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
