package com.teltarix.core;

import android.app.Activity;

import com.teltarix.KGResult;
import com.teltarix.KGSystem;
import com.teltarix.Logger;
import com.teltarix.kakao.KakaoUtil;
import com.teltarix.server.openapi.OpenApiService;

/**
 * Starts the SDK: the game server's address and API table, and every module's interface brokers.
 */
public class CoreImpl {
    private static final String TAG = "CoreImpl";

    private CoreImpl() {
    }

    /**
     * Starts the SDK with the game's activity; a start after the first one only reports success.
     * Fails with 4000 without an activity, 4001 when a step fails.
     */
    public static synchronized KGResult<Void> start(Activity activity) {
        CoreManager coreManager = CoreManager.getInstance();
        if (coreManager.isStarted()) {
            return KGResult.getSuccessResult();
        }
        if (activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }
        Logger.i(TAG, "start: " + activity + ", gameShopPaymentOnly=" + coreManager.isGameShopPaymentOnly());
        try {
            OpenApiService.initialize(activity);
            ServerAPIManager.initialize();
            KGSystem.initializeModules();
            KakaoUtil.initialize(activity.getApplicationContext());
            coreManager.setStarted(activity);
            return KGResult.getSuccessResult();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }
}
