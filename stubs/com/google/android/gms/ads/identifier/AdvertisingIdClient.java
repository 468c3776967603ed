// Stand-in for Google Play services' AdvertisingIdClient (not served): the device's advertising id,
// one random id made the first time it is asked for and kept for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static Info info;

    /**
     * Random per process, not Play services' device-wide id.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (info == null) {
            info = new Info(UUID.randomUUID().toString());
        }
        return info;
    }

    /** The advertising id. */
    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
