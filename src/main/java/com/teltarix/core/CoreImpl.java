package com.teltarix.core;

import android.app.Activity;

import com.teltarix.KGResult;
import com.teltarix.KGSystem;
import com.teltarix.Logger;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.kakao.KakaoUtil;
import com.teltarix.player.profile.AppProfileService;
import com.teltarix.server.openapi.OpenApiService;
import com.teltarix.util.json.JSONObject;

import java.util.HashMap;

/**
 * Starts the SDK: the game server's address and API table, the app info the server gives (its
 * clock), and every module's interface brokers.
 */
public class CoreImpl {
    private static final String TAG = "CoreImpl";

    private CoreImpl() {
    }

    /**
     * Starts the SDK with the game's activity; a start after the first one only reports success.
     * Fails with 4000 without an activity, the server's code when it gives no app info, 4001 when
     * a step fails.
     */
    public static synchronized KGResult<Void> start(Activity activity) {
        // With synchronized, a second start waits for the first, then sees isStarted and returns
        // success at once.
        CoreManager coreManager = CoreManager.getInstance();
        if (coreManager.isStarted()) {
            return KGResult.getSuccessResult();
        }
        // Checked after the started test, so once the SDK has started a null activity still gets
        // success.
        if (activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }
        Logger.i(TAG, "start: " + activity + ", gameShopPaymentOnly=" + coreManager.isGameShopPaymentOnly());
        try {
            // The server client and its key-to-path table must exist before the first request
            // below.
            OpenApiService.initialize(activity);
            ServerAPIManager.initialize();
            KGResult<JSONObject> appInfo = OpenApiService.request(AppProfileService.Settings.getAppInfoUri, new HashMap<String, Object>());
            if (!appInfo.isSuccess()) {
                return KGResult.getResult(appInfo);
            }
            // serverTime must be a number. A missing or non-numeric value throws here, and the
            // start ends with 4001.
            coreManager.setInfodesk(new InfodeskData(((Number) appInfo.getContent().get("serverTime")).longValue()));
            KGSystem.initializeModules();
            KakaoUtil.initialize(activity.getApplicationContext());
            // Marked started last, so a failed step leaves the SDK unstarted and a later start
            // runs every step again.
            coreManager.setStarted(activity);
            return KGResult.getSuccessResult();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }
}
