/*
 * Entry points for instrumented call sites: an on/off check per SDK, a timing start tied to that
 * check, and a default instance built from a type descriptor.
 */
package com.safedk.android.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;

import java.lang.reflect.Constructor;

public class DexBridge {

    public static boolean isSDKEnabled(String sdkPackage) {
        return SafeDK.getInstance().isEnabled(sdkPackage);
    }

    // Takes "sdk|signature"; starts the measure only for an enabled SDK.
    public static boolean startMeasureIfSDKEnabled(String pkgPipeSignature) {
        int i = pkgPipeSignature.indexOf('|');
        // Without a pipe, i is -1, so both the SDK and, through substring(0), the signature are
        // the whole string. "com.x|Foo.bar()" splits into com.x and Foo.bar(), while "com.x" alone
        // yields com.x for both.
        String sdk = i < 0 ? pkgPipeSignature : pkgPipeSignature.substring(0, i);
        boolean enabled = isSDKEnabled(sdk);
        if (enabled) {
            // No measure is opened for a disabled SDK, so its matching stopMeasure finds nothing
            // and returns.
            StartTimeStats.getInstance().startMeasure(sdk, pkgPipeSignature.substring(i + 1));
        }
        return enabled;
    }

    /**
     * An empty instance of the type named as "Lpkg/Cls;": "", an empty Intent, Uri.EMPTY, an empty
     * ComponentName, else the no-argument or (Context) constructor; null if there is none.
     */
    public static Object generateEmptyObject(String typeDescriptor) {
        // Drops the leading L and trailing semicolon and turns slashes into dots, so
        // "Landroid/net/Uri;" becomes android.net.Uri. A descriptor shorter than two characters
        // throws here, outside the try.
        String name = typeDescriptor.substring(1, typeDescriptor.length() - 1).replace('/', '.');
        if (name.equals("java.lang.String")) {
            return "";
        } else if (name.equals("android.content.Intent")) {
            return new Intent();
        } else if (name.equals("android.net.Uri")) {
            return Uri.EMPTY;
        } else if (name.equals("android.content.ComponentName")) {
            return new ComponentName("", "");
        }
        try {
            Class<?> type = Class.forName(name);
            try {
                // Private constructors are reached via setAccessible. Only a missing no-argument
                // constructor falls back to the Context one, which receives the application
                // context. Any other failure, including a missing Context constructor, ends in
                // null.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> constructor = type.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return constructor.newInstance(SafeDK.getInstance().getApplicationContext());
            }
        } catch (Throwable e) {
            // no usable constructor
        }
        return null;
    }
}
