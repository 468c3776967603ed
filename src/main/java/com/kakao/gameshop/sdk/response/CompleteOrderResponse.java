/*
 * Reads the outcome of an order completion from a server reply. The superclass parses the string,
 * then the constructor pulls status and message from the body and marks success only for status 0.
 * CONVERTER is filled by the static block only while DexBridge reports "com.kakao" enabled, and it
 * wraps the constructor so callers can turn a reply string into this type.
 */
package com.kakao.gameshop.sdk.response;

import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseStringConverter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CompleteOrderResponse  extends JSONObjectResponse {
    private static final String TAG = "CompleteOrderResponse";

    public static ResponseStringConverter<CompleteOrderResponse> CONVERTER = null;

    boolean isSuccess;
    int status;
    String message;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/response/CompleteOrderResponse;-><clinit>()V");
        // The converter is only set up while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/response/CompleteOrderResponse;-><clinit>()V");
            safedk_CompleteOrderResponse_clinit_72a5c82f119fd73a2ca791113cf0a96b();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/response/CompleteOrderResponse;-><clinit>()V");
        }
    }

    public CompleteOrderResponse(String stringData) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
        super(stringData);
        com.teltarix.Logger.d(TAG, "stringData: " + stringData);

        // A body without a status field falls back to -3103; for example, {"message":"ok"} gives
        // status -3103, and so isSuccess is false.
        this.status = getBody().optInt("status", -3103);
        // A missing message becomes the empty string rather than null.
        this.message = getBody().optString("message", "");

        // Derived once from status, so isSuccess and getStatus always agree for a given response.
        this.isSuccess = status == 0;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    static void safedk_CompleteOrderResponse_clinit_72a5c82f119fd73a2ca791113cf0a96b() {
        CONVERTER = new ResponseStringConverter<CompleteOrderResponse>() {
            @Override
            public CompleteOrderResponse convert(String stringData) throws ResponseBody.ResponseBodyException {
                // Same conversion as the sibling responses: the whole reply string goes to the
                // constructor, which parses, logs and reads fields in that order.
                return new CompleteOrderResponse(stringData);
            }
        };
    }
}
