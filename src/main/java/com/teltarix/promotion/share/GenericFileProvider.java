/*
 * A FileProvider subclass whose public constructor wraps superclass construction in start-time
 * measurement. beginMeasure runs as the argument of this(...), so logging and timing begin before
 * FileProvider's constructor, and stopMeasure runs after it.
 */
package com.teltarix.promotion.share;

import androidx.core.content.FileProvider;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GenericFileProvider extends FileProvider {
    /**
     * The StartTimeStats parameter is never used; it exists only so a static call can be evaluated
     * before super() runs.
     */
    private GenericFileProvider(StartTimeStats stats) {
        super();
    }

    public GenericFileProvider() {
        this(beginMeasure());
        StartTimeStats.getInstance().stopMeasure("Lcom/teltarix/promotion/share/GenericFileProvider;-><init>()V");
    }

    // Logs and starts timing before the superclass constructor runs
    private static StartTimeStats beginMeasure() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/GenericFileProvider;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/GenericFileProvider;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/teltarix/promotion/share/GenericFileProvider;-><init>()V");
        return instance;
    }
}
