package com.kakao.gameshop.sdk.request;

import com.kakao.gameshop.sdk.GameShopServerProtocol;

/**
 * Asks the game shop server for the user's paid orders not completed yet.
 */
public class IncompleteOrders extends GameShopApiRequest {

    /**
     * A plain GET to the incomplete-orders path; no params are needed.
     */
    public IncompleteOrders() {
        super(GameShopServerProtocol.GET_INCOMPLETE_ORDERS);
    }
}
