package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game shop server for the signed-in user's coin balance.
 */
public class CoinBalanceRequest extends AuthorizedApiRequest {

    public CoinBalanceRequest() {
    }

    @Override
    public Uri.Builder getUriBuilder() {
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY).path(GameShopServerProtocol.GET_SHOW_COIN_BALANCE);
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
