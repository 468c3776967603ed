/*
 * Turns a JSON object response string into an IngameStatus kept in a final field. The constructor
 * passes the raw string to the superclass, logs it together with the parsed body, then builds the
 * status from that body. A static converter, set up during class initialization, lets callers turn
 * a response string straight into an IngameStatus.
 */
package com.kakao.reach.ingame.response;

import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseStringConverter;
import com.kakao.reach.ingame.response.model.IngameStatus;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class IngameStatusResponse extends JSONObjectResponse {
    private static final String TAG = "IngameStatusResponse";
    /**
     * Public and non-final, so callers reading it must handle null.
     */
    public static ResponseStringConverter<IngameStatus> CONVERTER = null;

    private final IngameStatus ingameStatus;

    // The converter is only set up when the SDK is enabled; otherwise it stays null.
    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/reach/ingame/response/IngameStatusResponse;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            // The start and stop calls use the same method key, so the timing covers only the
            // converter setup.
            instance.startMeasure("com.kakao", "Lcom/kakao/reach/ingame/response/IngameStatusResponse;-><clinit>()V");
            safedk_IngameStatusResponse_clinit_7b7e43d260ef6972439b0bdff62f2abb();
            instance.stopMeasure("Lcom/kakao/reach/ingame/response/IngameStatusResponse;-><clinit>()V");
        }
    }

    public IngameStatusResponse(String response) {
        super(response);

        // getBody() must already be filled by the superclass constructor, since it is read here
        // before any field of this class is set.
        com.teltarix.Logger.d(TAG, "response: " + response + getBody().toString());

        ingameStatus = new IngameStatus(getBody());
    }

    public IngameStatus getIngameStatus() {
        return ingameStatus;
    }

    static void safedk_IngameStatusResponse_clinit_7b7e43d260ef6972439b0bdff62f2abb() {
        CONVERTER = new ResponseStringConverter<IngameStatus>() {
            @Override
            public IngameStatus convert(String response) {
                // Each conversion builds a throwaway response object and keeps only its status.
                return new IngameStatusResponse(response).getIngameStatus();
            }
        };
    }
}
