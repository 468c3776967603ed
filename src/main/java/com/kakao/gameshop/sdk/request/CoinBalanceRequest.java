package com.kakao.gameshop.sdk.request;

import com.kakao.gameshop.sdk.GameShopServerProtocol;

/**
 * Asks the game shop server for the signed-in user's coin balance.
 */
public class CoinBalanceRequest extends GameShopApiRequest {

    /**
     * Inherits GET with no params from the base; only the path sets it apart from the other shop
     * requests.
     */
    public CoinBalanceRequest() {
        super(GameShopServerProtocol.GET_SHOW_COIN_BALANCE);
    }
}
