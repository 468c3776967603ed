package com.teltarix.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltarix.KGAuthActivity;
import com.teltarix.KGResult;
import com.teltarix.KGTeltaRixShop;
import com.teltarix.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kakaoservers.GameShopState;

@RunWith(RobolectricTestRunner.class)
public class InterfaceBrokerHandlerTest extends SdkTestSupport.LoggedInWithKakao {
    @Test
    public void shopRoutesAnswerThroughTheDispatch() throws Exception {
        // The balance is set once before the loop, so both prefixes must report the same 40.
        GameShopState.get().wallet(account).amount = 40;
        for (String shop : new String[] {"Zinny://TeltaRixShop.", "Zinny://GameShopPayment."}) {
            // A new paid order is added for each prefix, so the last entry of the incomplete
            // orders must be that order.
            GameShopState.Order paid = GameShopState.get().addPaidOrder(account, "coin100", "payload");

            Map<String, Object> balance = (Map<String, Object>) request(shop + "loadCoinBalance", null).getContent();
            assertEquals(40, ((KGTeltaRixShop.KGKakaoCoinBalance) balance.get("coinBalance")).getAmount());
            Map<String, Object> orders = (Map<String, Object>) request(shop + "loadIncompleteOrders", null).getContent();
            List<KGTeltaRixShop.KGKakaoOrder> orderList = (List<KGTeltaRixShop.KGKakaoOrder>) orders.get("userOrderList");
            assertEquals(paid.id, orderList.get(orderList.size() - 1).getOrderId());
            assertTrue(request(shop + "completeOrder", params("orderId", String.valueOf(paid.id), "orderToken", paid.token)).isSuccess());
            assertTrue(request(shop + "showPaymentListView", null).isSuccess());
            assertTrue(request(shop + "setPhase", params("phase", "qa")).isSuccess());
            // setPhase without parameters gives 4000, the same code as an unknown method name.
            assertEquals(4000, request(shop + "setPhase", null).getCode());
        }
        assertEquals(4000, request("Zinny://TeltaRixShop.unknown", null).getCode());
    }

    @Test
    public void startPaymentRoutesWaitForThePaymentScreen() throws Exception {
        // Result code 86 yields an order built from the returned extras, with id 7001; result code
        // 87 yields the code 9001.
        KGResult<?> paid = startPayment("Zinny://TeltaRixShop.startPayment", 86);
        assertEquals("7001", String.valueOf(((KGTeltaRixShop.KGKakaoOrder) paid.getContent()).getOrderId()));
        assertEquals(9001, startPayment("Zinny://GameShopPayment.startPayment", 87).getCode());
    }

    private KGResult<?> startPayment(final String uri, int resultCode) throws Exception {
        // supplyAsync runs the blocking request on the common pool, which leaves the test thread
        // free to drive the payment screen.
        CompletableFuture<KGResult<?>> result = CompletableFuture.supplyAsync(() ->
                request(uri, params("itemCode", "coin100", "developerPayload", "payload")));
        ActivityController<KGAuthActivity> screen = SdkTestSupport.awaitAuthActivity(activity);
        // Answers the activity that the auth screen started for a result, passing the given code
        // plus an order id and token as extras.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, resultCode,
                new Intent().putExtra("order_id", "7001").putExtra("order_token", "token-7"));
        // The ten-second bound makes a route that never answers fail the test instead of hanging
        // it.
        return result.get(10, TimeUnit.SECONDS);
    }

    private KGResult<?> request(String uri, Map<String, Object> parameters) {
        return InterfaceBrokerHandler.request(activity, uri, parameters);
    }

    /**
     * Pairs consecutive arguments as name and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the final name.
     */
    private static Map<String, Object> params(String... namesAndValues) {
        Map<String, Object> parameters = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return parameters;
    }
}
