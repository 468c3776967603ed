package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BrandSafetyUtils {

    // Notes an activity launch by an SDK (a possible ad click) just before it happens.
    public static void detectAdClick(Intent intent, String sdkPackage) {
        // Only logs; the intent is neither changed nor blocked.
        Logger.d("SafeDKBrandSafety", "ad click by " + sdkPackage + ": " + intent);
    }
}
