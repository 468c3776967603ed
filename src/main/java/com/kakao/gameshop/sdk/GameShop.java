/*
 * Exposes static entry points for an in-game shop. Three methods queue network work on
 * KakaoTaskQueue: each builds a request object, sends it through GameAPI's network service and
 * converts the reply with the matching response CONVERTER, and KakaoResultTask hands the result to
 * the caller's ResponseCallback. The other two methods start activities. startPayment fills an
 * Intent with the app key, the session access token, item and player data and the static phase,
 * then starts KakaoPaymentActivity for a result. setPhase writes the phase that startPayment
 * reads, so call it before startPayment. Every putExtra and activity start goes through the
 * logging wrapper methods at the end of the class.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.auth.Session;
import com.kakao.common.KakaoContextService;
import com.kakao.game.GameAPI;
import com.kakao.gameshop.sdk.request.CoinBalanceRequest;
import com.kakao.gameshop.sdk.request.CompleteOrderRequest;
import com.kakao.gameshop.sdk.request.IncompleteOrders;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoCameraBridge;
import com.safedk.android.utils.Logger;

public class GameShop {
    /**
     * The caller's onActivityResult gets payment results under this code, because startPayment
     * passes it when starting the payment activity.
     */
    private static final int PAYMENT_REQUEST_CODE = 2001;
    /**
     * Only setPhase writes this field, and startPayment reads it when it builds the Intent.
     */
    private static String phase = "real";    // [qa, real]

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/GameShop;-><clinit>()V");
        // The timing step runs only when the "com.kakao" SDK is enabled. Otherwise the block only
        // writes the log line.
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/GameShop;-><clinit>()V");
            safedk_GameShop_clinit_dc16e0e54d3a90e4b9be1c30363bd3df();
            instance.stopMeasure("Lcom/kakao/gameshop/sdk/GameShop;-><clinit>()V");
        }
    }

    public static void loadCoinBalance(ResponseCallback<CoinBalanceResponse> callback)
    {
        // The request is built inside call(), so it is created when the queue runs the task, not
        // when this method is called.
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<CoinBalanceResponse>(callback) {
            @Override
            public CoinBalanceResponse call() throws Exception {
                return GameAPI.getInstance().getNetworkService().request(new CoinBalanceRequest(), CoinBalanceResponse.CONVERTER);
            }
        });
    }

    /**
     * The three values are final so the anonymous task can capture them. They reach
     * CompleteOrderRequest unchanged.
     */
    public static void completeOrder(ResponseCallback<CompleteOrderResponse> callback, final String orderId, final String orderToken, final String playerId)
    {
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<CompleteOrderResponse>(callback) {
            @Override
            public CompleteOrderResponse call() throws Exception {
                return GameAPI.getInstance().getNetworkService().request(new CompleteOrderRequest(orderId, orderToken, playerId), CompleteOrderResponse.CONVERTER);
            }
        });
    }

    public static void loadIncompleteOrders(ResponseCallback<OrderListResponse> callback)
    {
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<OrderListResponse>(callback) {
            @Override
            public OrderListResponse call() throws Exception {
                return GameAPI.getInstance().getNetworkService().request(new IncompleteOrders(), OrderListResponse.CONVERTER);
            }
        });
    }

    /**
     * The check ignores case and the stored value is lowercase. "QA" stores "qa" and "Real" stores
     * "real". Any other name, such as "beta", resets the phase to "real". A null argument throws
     * NullPointerException at toLowerCase.
     */
    public static void setPhase(String phase){
        if(phase.toLowerCase().equals("real") || phase.toLowerCase().equals("qa")) {
            GameShop.phase = phase.toLowerCase();
        }else{
            GameShop.phase = "real";
        }
    }

    /**
     * The access token is read from the current session when this method runs, not when the
     * payment screen later uses it.
     */
    public static void startPayment(Activity activity, String itemCode, String developerPayload, String adid, String playerId){
        Intent intent = new Intent(activity, KakaoPaymentActivity.class);

        //앱 키
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "app_key", KakaoContextService.getInstance().phaseInfo().appKey());
        //KakaoAccessToken
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
        //INAPP 아이템 코드
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "item_code", itemCode);
        //INAPP 아이템 인식 문자열
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "developer_payload", developerPayload);
        // This is the value from the last setPhase call, or "real" if setPhase was never called.
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "phase", phase);

        //AD_ID
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "adid", adid);
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "player_id", playerId);
        // The launch comes after all extras are added, so the activity receives the complete set.
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, PAYMENT_REQUEST_CODE);
    }

    public static void showPaymentListView(Activity activity) {
        Intent intent = new Intent(activity, KakaoPaymentListActivity.class);

        // Only the access token is passed. The list activity gets no app key, phase or player
        // data.
        safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(intent, "access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }

    // SafeDK-tracked startActivityForResult; a null intent is ignored
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The Intent goes to BrandSafetyUtils first, and then KakaoCameraBridge performs the
        // launch.
        BrandSafetyUtils.detectAdClick(intent, "com.kakao");
        KakaoCameraBridge.activityStartActivityForResult(activity, intent, requestCode);
    }

    // SafeDK-tracked startActivity; a null intent is ignored
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.kakao");
        KakaoCameraBridge.activityStartActivity(context, intent);
    }

    /**
     * The body is empty, so the static initializer times a call that does nothing.
     */
    static void safedk_GameShop_clinit_dc16e0e54d3a90e4b9be1c30363bd3df() {}

    // SafeDK-logged putExtra; a null intent yields an empty placeholder intent
    public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        // The result is the same Intent that was passed in, so calls can be chained.
        return intent.putExtra(name, value);
    }
}
