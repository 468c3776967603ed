/*
 * Holds the game shop's server host names and its API path constants, and picks the hosts from the
 * deploy phase reported by KakaoContextService. When the "com.kakao" SDK is enabled, the static
 * initializer reads the phase once and then fills the three host fields. Each init method switches
 * on phaseName() against the string constants Release, Beta, Alpha and Sandbox. When the SDK is
 * disabled, every host field stays null. The path constants hold no host part.
 */
package com.kakao.gameshop.sdk;

import com.kakao.common.KakaoContextService;
import com.kakao.common.KakaoPhase;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameShopServerProtocol {
    private static final String TAG = "GameShopServerProtocol";

    // assigned in the SafeDK-measured static initializer; null when the SDK is disabled
    private static KakaoPhase DEPLOY_PHASE = null;
    public static String GAME_SHOP_API_AUTHORITY = null;
    public static String GAME_COMMON_API_AUTHORITY = null;
    public static String PAYMENT_SERVER = null;

    public static final String GET_SHOW_COIN_BALANCE = "/v1/payments/show_coin_balance";
    public static final String GET_SHOW_PAYMENT_LIST = "/v1/payments/show_payment_list";
    public static final String GET_COMPLETE_ORDER = "/v2/payments/complete_order";
    public static final String GET_INCOMPLETE_ORDERS = "/v2/payments/get_orders";
    public static final String GET_PAYMENT_INTRO = "/v3/payment_intro";
    public static final String COMPLETE_PAYMENT_REQUEST = "/v1/payments/complete_payment_request";
    /**
     * This path and the next two end in a query prefix, "?bw_order_no=" or "?", so callers append
     * the query values.
     */
    public static final String BANK_PURCHASE_RESULT = "/v1/payment/bankwallet_kftc/purchase_result?bw_order_no=";
    public static final String PURCHASE_RESULT = "/v1/payment/kakaopay_lgcns/purchase_result?";
    public static final String PURCHASE_CANCEL_RESULT = "/v1/payment/bankwallet_kftc/cancel_result?bw_order_no=";

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/GameShopServerProtocol;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/GameShopServerProtocol;-><clinit>()V");
            safedk_GameShopServerProtocol_clinit_5272a084c14414dc5107a2ba459bc530();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/GameShopServerProtocol;-><clinit>()V");
        }
    }

    static void safedk_GameShopServerProtocol_clinit_5272a084c14414dc5107a2ba459bc530() {
        // DEPLOY_PHASE must be set first because all three init methods read it. Setting it later
        // would throw NullPointerException.
        DEPLOY_PHASE = KakaoContextService.getInstance().phaseInfo().phase();
        GAME_SHOP_API_AUTHORITY = initGameShopAPIAuthority();
        GAME_COMMON_API_AUTHORITY = initCommonGameApiServerUrl();
        PAYMENT_SERVER = getPaymentServerUrl();
    }

    private static String initGameShopAPIAuthority() {
        com.teltarix.Logger.d(TAG, "initGameShopAPIAuthority: " + DEPLOY_PHASE.phaseName());
        // Only "production", "cbt" and "dev" map to a host here. "sandbox" and any other name give
        // null.
        switch (DEPLOY_PHASE.phaseName()) {
            case Release:
                return "g.kakao.com";
            case Beta:
                return "beta-d.kakao.com";
            case Alpha:
                return "alpha-d.kakao.com";
            default:
                return null;
        }
    }


    /**
     * Switch case labels need compile-time constants, and these static final Strings qualify.
     * Their values are the names that phaseName() is compared against.
     */
    public static final String Release = "production";
    public static final String Beta = "cbt";
    public static final String Alpha = "dev";
    public static final String Sandbox = "sandbox";

    private static String initCommonGameApiServerUrl() {
        // Unlike the shop authority, "sandbox" has its own host here, and unknown names fall back
        // to the release host instead of null.
        switch (DEPLOY_PHASE.phaseName()) {
            case Release:
                return "game-api.kakao.com";
            case Beta:
                return "beta-game-api.kakao.com";
            case Alpha:
                return "alpha-game-api.kakao.com";
            case Sandbox:
                return "sandbox-game-api.kakao.com";
            default:
                return "game-api.kakao.com";
        }
    }

    private static String getPaymentServerUrl() {
        // "dev" maps to a sandbox-named payment host. "sandbox" and unknown names give an empty
        // string, not null.
        switch (DEPLOY_PHASE.phaseName()) {
            case Alpha:
                return "sandbox-web.payments.kakao.com";
            case Beta:
                return "beta-web.payments.kakao.com";
            case Release:
                return "web.payments.kakao.com";
            default:
                return "";
        }
    }

}
