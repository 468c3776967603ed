package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game shop server for the user's paid orders not completed yet.
 */
public class IncompleteOrders extends AuthorizedApiRequest {

    public IncompleteOrders() {
    }

    @Override
    public Uri.Builder getUriBuilder() {
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY).path(GameShopServerProtocol.GET_INCOMPLETE_ORDERS);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<String, String>();
    }
}
