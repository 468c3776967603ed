package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the signed-in user to one path of the game shop server (the deploy phase's
 * GAME_SHOP_API_AUTHORITY); a GET without params unless the subclass says otherwise.
 */
abstract class GameShopApiRequest extends AuthorizedApiRequest {
    private final String path;

    GameShopApiRequest(String path) {
        this.path = path;
    }

    @Override
    public Uri.Builder getUriBuilder() {
        // Keeps the scheme and the rest of what the parent builder sets, and replaces only the
        // authority and path with the shop server's.
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY).path(path);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh empty map on each call, so a subclass without params sends none.
        return new HashMap<String, String>();
    }
}
