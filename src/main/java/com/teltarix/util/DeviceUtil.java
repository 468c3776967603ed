package com.teltarix.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.teltarix.Logger;

/**
 * Device identifiers the SDK sends to its servers.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private DeviceUtil() {
    }

    /**
     * Returns the device's advertising id from Google Play services, "" when it cannot be read.
     * Blocks, so it runs off the main thread.
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // Never null, so the caller's form still carries the field. An empty id means the id
            // is unknown.
            return info.getId() != null ? info.getId() : "";
        } catch (java.io.IOException e) {
            Logger.e(TAG, e.toString(), e);
            return "";
        }
    }
}
