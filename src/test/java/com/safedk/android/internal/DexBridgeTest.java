/*
 * Checks the per-SDK switches read from shared preferences. A package with no entry reads as
 * enabled. A false entry disables it and makes startMeasureIfSDKEnabled refuse, while other
 * packages and the network switch stay on. Also checks that generateEmptyObject builds a real,
 * empty instance from a type descriptor.
 */
package com.safedk.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.partials.NetworkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DexBridgeTest {

    @Test
    public void switchesDefaultOnAndAreReadFromTheStore() {
        // No entry is stored yet, so the default reads as enabled.
        assertTrue(DexBridge.isSDKEnabled("com.kakao"));
        RuntimeEnvironment.getApplication().getSharedPreferences("SafeDK", 0).edit().putBoolean("com.kakao", false).commit();

        assertFalse(DexBridge.isSDKEnabled("com.kakao"));
        // The argument joins the package and a method signature with a bar; with the package off
        // no measurement starts.
        assertFalse(DexBridge.startMeasureIfSDKEnabled("com.kakao|Lx;->m()V"));
        StartTimeStats.getInstance().stopMeasure("Lx;->m()V"); // a public constructor stops what never started
        // Turning one package off leaves other packages and its separate network switch as they
        // were.
        assertTrue(DexBridge.isSDKEnabled("com.mintegral.msdk"));
        assertTrue(NetworkBridge.isNetworkEnabled("com.kakao"));
    }

    @Test
    public void emptyObjectsAreRealInstances() {
        // Descriptors are in JVM form, L, the class name with slashes, then a semicolon; a String
        // comes back empty, an Intent with no action, a Uri as Uri.EMPTY.
        assertEquals("", DexBridge.generateEmptyObject("Ljava/lang/String;"));
        assertEquals(null, ((Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;")).getAction());
        assertEquals(Uri.EMPTY, DexBridge.generateEmptyObject("Landroid/net/Uri;"));
        assertTrue(DexBridge.generateEmptyObject("Landroid/content/ComponentName;") instanceof ComponentName);
        assertTrue(DexBridge.generateEmptyObject("Landroid/app/Dialog;") instanceof Dialog);
        assertTrue(DexBridge.generateEmptyObject("Landroid/webkit/WebChromeClient;") instanceof WebChromeClient);
    }
}
