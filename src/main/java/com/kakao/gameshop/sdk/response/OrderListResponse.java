/*
 * Turns a server reply into a list of orders plus a status and message. The superclass parses the
 * string. The constructor then sends the body's "data" array through Order.CONVERTER, and reads
 * status and message with defaults. Success means status 0. CONVERTER here is filled only while
 * DexBridge reports "com.kakao" enabled, so both this class and Order must have run that setup
 * before replies are converted.
 */
package com.kakao.gameshop.sdk.response;

import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseStringConverter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

public class OrderListResponse extends JSONObjectResponse {
    private static final String TAG = "OrderListResponse";

    public static ResponseStringConverter<OrderListResponse> CONVERTER = null;

    private final List<Order> userOrderList;
    private final int status;
    private final String message;
    private final boolean isSuccess;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/response/OrderListResponse;-><clinit>()V");
        // The converter is only set up while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/response/OrderListResponse;-><clinit>()V");
            safedk_OrderListResponse_clinit_4e9525eb60f2d91095981de844f0827e();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/response/OrderListResponse;-><clinit>()V");
        }
    }

    public OrderListResponse(String stringData) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
        super(stringData);
        // The raw reply is logged as-is, before any field is read.
        com.teltarix.Logger.d(TAG, stringData);

        // Depends on Order.CONVERTER being non-null, which holds only when Order's static block
        // found the SDK enabled; convertList turns each array element into an Order through
        // Order's JSONObject constructor.
        userOrderList = Order.CONVERTER.convertList(getBody().optJSONArray("data", null));
        // A missing status falls back to -3103, so a body holding only {"data":[...]} still
        // reports isSuccess false, whatever orders it lists.
        status = getBody().optInt("status", -3103);
        message = getBody().optString("message", "");
        // Success is tied only to status 0 and does not depend on whether data held any orders.
        isSuccess = status == 0;
    }

    /**
     * Get List of Order
     *
     * @return {@link List<Order>}
     */
    public List<Order> getUserOrderList() {
        return userOrderList;
    }

    public int getStatus() { return status; }

    public String getMessage() { return message; }

    public boolean isSuccess() { return isSuccess; }

    static void safedk_OrderListResponse_clinit_4e9525eb60f2d91095981de844f0827e() {
        CONVERTER = new ResponseStringConverter<OrderListResponse>() {
            @Override
            public OrderListResponse convert(String stringData) throws ResponseBody.ResponseBodyException {
                return new OrderListResponse(stringData);
            }
        };
    }
}
