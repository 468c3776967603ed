/*
 * Holds one purchase record: order id, order token, item code, developer payload and approval
 * time. The fields are immutable once built. One constructor reads them from a JSONObject reply
 * element. The other takes them as separate strings. CONVERTER, set only when DexBridge reports
 * "com.kakao" enabled, wraps the JSON constructor; OrderListResponse uses it to turn each element
 * of a reply's data array into an Order.
 */
package com.kakao.gameshop.sdk.response.model;

import com.kakao.network.response.JSONObjectConverter;
import com.kakao.network.response.ResponseBody;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class Order {

    /**
     * Null until the static block runs the setup method, and left null when the SDK is disabled.
     */
    public static JSONObjectConverter<Order> CONVERTER = null;

    private final Long orderId;
    private final String orderToken;
    private final String itemCode;
    private final String developerPayload;
    private final String approvalTime;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/response/model/Order;-><clinit>()V");
        // The converter is only set up while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/response/model/Order;-><clinit>()V");
            safedk_Order_clinit_c5dd81209e6438b079dd8e3bd55bc223();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/response/model/Order;-><clinit>()V");
        }
    }

    public Order(JSONObject jsonObject) throws ResponseBody.ResponseBodyException {
        // optLong yields 0 when order_id is absent or not numeric, and the primitive result is
        // boxed, so an Order built here never has a null orderId.
        orderId = jsonObject.optLong("order_id");
        // The string fields fall back to null rather than an empty string when their key is
        // absent.
        orderToken = jsonObject.optString("order_token", null);
        approvalTime = jsonObject.optString("approval_time", null);
        itemCode = jsonObject.optString("item_code", null);
        developerPayload = jsonObject.optString("developer_payload", null);
    }

    /**
     * _orderId must parse as a long: "1024" gives 1024, while null or "abc" makes Long.parseLong
     * throw NumberFormatException. productId is stored as the item code.
     */
    public Order(String _orderId, String orderToken, String productId, String developerPayload, String approvalTime) {
        this.orderId = Long.parseLong(_orderId);
        this.orderToken = orderToken;
        this.itemCode = productId;
        this.developerPayload = developerPayload;
        this.approvalTime = approvalTime;
    }

    /**
     * 주문 ID
     */
    public Long getOrderId() { return orderId; }

    /**
     * 주문 토큰
     */
    public String getOrderToken() { return orderToken; }

    /**
     *  구매 일자
     */
    public String getApprovalTime() { return approvalTime; }

    /**
     * 아이템 코드
     */
    public String getItemCode() { return itemCode; }

    /**
     * developerPayLoad
     */
    public String getDeveloperPayload() { return developerPayload; }

    static void safedk_Order_clinit_c5dd81209e6438b079dd8e3bd55bc223() {
        CONVERTER = new JSONObjectConverter<Order>() {
            @Override
            public Order convert(JSONObject jsonObject) throws ResponseBody.ResponseBodyException {
                return new Order(jsonObject);
            }
        };
    }
}
