package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the game shop server that the game has given the user the items of a paid order.
 */
public class CompleteOrderRequest extends AuthorizedApiRequest {
    private final Map<String, String> params = new HashMap<String, String>();

    public CompleteOrderRequest(String orderId, String orderToken, String playerId) {
        params.put("order_id", orderId);
        params.put("order_token", orderToken);
        params.put("player_id", playerId);
    }

    @Override
    public Uri.Builder getUriBuilder() {
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY).path(GameShopServerProtocol.GET_COMPLETE_ORDER);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
