package com.kakao.gameshop.sdk.request;

import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the game shop server that the game has given the user the items of a paid order.
 */
public class CompleteOrderRequest extends GameShopApiRequest {
    /**
     * Filled once in the constructor; getParams hands out this same map, not a copy.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    public CompleteOrderRequest(String orderId, String orderToken, String playerId) {
        super(GameShopServerProtocol.GET_COMPLETE_ORDER);
        params.put("order_id", orderId);
        params.put("order_token", orderToken);
        params.put("player_id", playerId);
    }

    /**
     * Completing an order is sent as POST, with the three ids as form params.
     */
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
