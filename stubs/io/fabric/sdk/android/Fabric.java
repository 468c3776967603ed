package io.fabric.sdk.android;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Fabric (not served on any registry), the host of kits such as Crashlytics: it sets
// each kit up with the application context and keeps it by its class.
public class Fabric {

    private static final Map<Class<?>, Kit> kits = new ConcurrentHashMap<>();

    /**
     * Returns void, unlike Fabric's, which returns the Fabric instance.
     */
    public static void with(Context context, Kit... given) {
        for (Kit kit : given) {
            kit.context = context.getApplicationContext();
            kits.put(kit.getClass(), kit);
        }
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
