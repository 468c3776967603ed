/*
 * Parses a server reply string into a coin balance. The JSONObjectResponse superclass turns the
 * raw text into a body, and the constructor wraps that body in a CoinBalance kept for
 * getCoinBalance. The static initializer fills CONVERTER, which network callers use to build this
 * response from a string. It does so only when DexBridge reports the "com.kakao" SDK enabled, and
 * times that setup with StartTimeStats.
 */
package com.kakao.gameshop.sdk.response;

import com.kakao.gameshop.sdk.response.model.CoinBalance;
import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseStringConverter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CoinBalanceResponse extends JSONObjectResponse {
    private static final String TAG = "CoinBalanceResponse";

    /**
     * Stays null unless the static block runs the setup method, so code reading it must allow for
     * null when the SDK is disabled.
     */
    public static ResponseStringConverter<CoinBalanceResponse> CONVERTER = null;

    private final CoinBalance coinBalance;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/response/CoinBalanceResponse;-><clinit>()V");
        // The converter is only set up while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/response/CoinBalanceResponse;-><clinit>()V");
            safedk_CoinBalanceResponse_clinit_082d19e671e6a8af8d6b14d465f3319e();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/response/CoinBalanceResponse;-><clinit>()V");
        }
    }

    public CoinBalanceResponse(String stringData) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
        super(stringData);
        com.teltarix.Logger.d(TAG, "stringData: " + stringData);

        // Runs after super has parsed stringData, so getBody() is already filled; a parse or
        // status error thrown by super stops construction before this line.
        coinBalance = new CoinBalance(getBody());
    }

    /**
     * Get CoinBalance
     *
     * @return {@link CoinBalance}
     */
    public CoinBalance getCoinBalance() {
        return coinBalance;
    }

    static void safedk_CoinBalanceResponse_clinit_082d19e671e6a8af8d6b14d465f3319e() {
        CONVERTER = new ResponseStringConverter<CoinBalanceResponse>() {
            @Override
            public CoinBalanceResponse convert(String stringData) throws ResponseBody.ResponseBodyException {
                // ApiResponseStatusError from the constructor can escape convert although only
                // ResponseBodyException is declared, which the compiler allows only for an
                // unchecked type.
                return new CoinBalanceResponse(stringData);
            }
        };
    }
}
