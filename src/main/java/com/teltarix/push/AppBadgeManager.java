/*
 * Sets the launcher icon's badge count through two channels and can pass the new count on to
 * listeners. setAppBadge clamps the count and sends a BADGE_COUNT_UPDATE broadcast naming the
 * app's launch activity. It then has ShortcutBadger apply or remove the badge, logging and
 * catching failures so that a failed broadcast does not skip the ShortcutBadger step. Listeners
 * live in a static list that the static initializer creates, and every access locks on that list.
 * Notification posts each callback through UiThreadManager. The public safedk_ methods wrap the
 * framework and ShortcutBadger calls with DexBridge checks, StartTimeStats timing and null
 * handling.
 */
package com.teltarix.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.teltarix.core.UiThreadManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AppBadgeManager {
    private static final String TAG = "AppBadgeManager";

    /**
     * Implementations receive the count after clamping, and notifyAppBadgeChangeEvent delivers it
     * through UiThreadManager.runOnUiThread.
     */
    private interface AppBadgeChangeListener {
        void onChangeBadgeCount(int badgeCount);
    }

    /**
     * Only the static initializer assigns this, and only when DexBridge reports the SDK enabled,
     * so otherwise it stays null. The add, remove and notify methods all synchronize on this list
     * object.
     */
    private static List<AppBadgeChangeListener> listeners;

    // SafeDK instrumentation: the listener list is only created while the com.kakao SDK is enabled
    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/push/AppBadgeManager;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.kakao")) {
            // startMeasure and stopMeasure bracket the initializer call, so its duration is
            // recorded under the same method signature string; the two calls must stay paired.
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.kakao", "Lcom/teltarix/push/AppBadgeManager;-><clinit>()V");
            safedk_AppBadgeManager_clinit_a4ca843941f4e4d0dae504e860020176();
            stats.stopMeasure("Lcom/teltarix/push/AppBadgeManager;-><clinit>()V");
        }
    }

    static void safedk_AppBadgeManager_clinit_a4ca843941f4e4d0dae504e860020176() {
        listeners = new ArrayList<>();
    }

    /**
     * Passes isNotify as false, so calls through this entry point update the badge but never reach
     * notifyAppBadgeChangeEvent.
     */
    public static void setAppBadge(Context context, int badgeCount) {
        setAppBadge(context, badgeCount, false);
    }

    private static void setAppBadge(Context context, int badgeCount, boolean isNotify) {
        com.teltarix.Logger.d(TAG, "setAppBadge: " + badgeCount);
        // A null context ends the call after the debug log, with no broadcast and no
        // ShortcutBadger call.
        if (context == null) {
            return;
        }

        // Negative counts are clamped: for example, -3 becomes 0, which then takes the removeCount
        // branch below instead of applyCount.
        if (badgeCount < 0) {
            badgeCount = 0;
        }

        try {
            // The inner try lets the ShortcutBadger step run even when the broadcast step throws;
            // the outer try catches failures from ShortcutBadger and from listener notification.
            try {
                setAppBadgeImpl(context, badgeCount);
            } catch (Exception e) {
                com.teltarix.Logger.e(TAG, e.toString(), e);
            }

            // A positive count is applied and zero clears the badge. The logged value is the
            // wrapper's boolean, which is false whenever ShortcutBadger's SDK is disabled.
            if (badgeCount > 0) {
                com.teltarix.Logger.i(TAG, "ShortcutBadger.applyCount: " + safedk_ShortcutBadger_applyCount_6a7cbfcc57fbfc0bdc56a22753284da8(context, badgeCount));
            } else {
                com.teltarix.Logger.i(TAG, "ShortcutBadger.removeCount: " + safedk_ShortcutBadger_removeCount_d879e828790c4cfe02a0c44a64a693ae(context));
            }

            // Listeners receive the clamped value, not the argument the caller passed.
            if (isNotify) {
                notifyAppBadgeChangeEvent(badgeCount);
            }
        } catch (Exception e) {
            com.teltarix.Logger.e(TAG, e.toString(), e);
        }
    }

    /**
     * Finds the class name of the activity that launches this package, then broadcasts the package
     * name, that class name and the count as extras. Any exception here propagates to the inner
     * catch in setAppBadge.
     */
    private static void setAppBadgeImpl(Context context, int badgeCount) {
        String packageName = context.getPackageName();
        String launcherClassName = safedk_Intent_getComponent_915b5744a6fceadf82691a04cbcfc509(context.getPackageManager().getLaunchIntentForPackage(packageName)).getClassName();

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "badge_count_package_name", context.getPackageName());
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "badge_count_class_name", launcherClassName);
        safedk_Intent_putExtra_b31e690a1e346846dff74fe73f780049(intent, "badge_count", badgeCount);

        safedk_Context_sendBroadcast_9f759633571f617da5deaafb5ce52e84(context, intent);
    }

    private static void addAppBadgeChangeListener(AppBadgeChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private static void removeAppBadgeChangeListener(AppBadgeChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The list stays locked for the whole posting loop, so add and remove wait until every
     * listener's Runnable has been handed to UiThreadManager.
     */
    private static void notifyAppBadgeChangeEvent(final int badgeCount) {
        synchronized (listeners) {
            // Both listener and badgeCount are final so the anonymous Runnable can capture them.
            for (final AppBadgeChangeListener listener : listeners) {
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChangeBadgeCount(badgeCount);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the intent is null.
     */
    public static void safedk_Context_sendBroadcast_9f759633571f617da5deaafb5ce52e84(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    /**
     * For a null intent this returns an empty object from DexBridge.generateEmptyObject, not null.
     * setAppBadgeImpl calls getClassName on whatever comes back.
     */
    public static ComponentName safedk_Intent_getComponent_915b5744a6fceadf82691a04cbcfc509(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getComponent()Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return intent.getComponent();
    }

    /**
     * Both putExtra wrappers return the intent for chaining, or an empty Intent object when given
     * null; setAppBadgeImpl ignores the returned value.
     */
    public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent safedk_Intent_putExtra_b31e690a1e346846dff74fe73f780049(Intent intent, String name, int value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * Returns false without calling ShortcutBadger when its SDK is disabled; otherwise it returns
     * ShortcutBadger's own result and times the call with StartTimeStats.
     */
    public static boolean safedk_ShortcutBadger_applyCount_6a7cbfcc57fbfc0bdc56a22753284da8(Context context, int badgeCount) {
        Logger.d("ShortcutBadger|SafeDK: Call> Lme/leolin/shortcutbadger/ShortcutBadger;->applyCount(Landroid/content/Context;I)Z");
        if (!DexBridge.isSDKEnabled("me.leolin.shortcutbadger")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("me.leolin.shortcutbadger", "Lme/leolin/shortcutbadger/ShortcutBadger;->applyCount(Landroid/content/Context;I)Z");
        boolean applied = ShortcutBadger.applyCount(context, badgeCount);
        stats.stopMeasure("Lme/leolin/shortcutbadger/ShortcutBadger;->applyCount(Landroid/content/Context;I)Z");
        return applied;
    }

    /**
     * Follows the same pattern as applyCount; setAppBadge calls it once the count has been clamped
     * to zero.
     */
    public static boolean safedk_ShortcutBadger_removeCount_d879e828790c4cfe02a0c44a64a693ae(Context context) {
        Logger.d("ShortcutBadger|SafeDK: Call> Lme/leolin/shortcutbadger/ShortcutBadger;->removeCount(Landroid/content/Context;)Z");
        if (!DexBridge.isSDKEnabled("me.leolin.shortcutbadger")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("me.leolin.shortcutbadger", "Lme/leolin/shortcutbadger/ShortcutBadger;->removeCount(Landroid/content/Context;)Z");
        boolean removed = ShortcutBadger.removeCount(context);
        stats.stopMeasure("Lme/leolin/shortcutbadger/ShortcutBadger;->removeCount(Landroid/content/Context;)Z");
        return removed;
    }

}
