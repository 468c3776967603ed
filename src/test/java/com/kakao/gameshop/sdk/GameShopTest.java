/*
 * Runs GameShop's calls against the server state held in GameShopState and AccountState. Before
 * each test a fresh SDK opens a session, and the signed-in account is looked up so wallets and
 * orders can be seeded for it. Each test seeds state, calls GameShop with an Outcome, waits up to
 * ten seconds for the callback and checks the parsed response. The failure paths check how a
 * server refusal reaches onFailure or comes back as an unsuccessful response.
 */
package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.auth.Session;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.teltarix.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.GameShopState;

@RunWith(RobolectricTestRunner.class)
public class GameShopTest {
    private Activity activity;
    private AccountState.Account account;

    @Before
    public void signIn() throws Exception {
        activity = SdkTestSupport.freshSdk();
        SdkTestSupport.openKakaoSession(activity);
        // The account seeded in the tests is the one KakaoAccountSignIn signed in, so the seeded
        // data belongs to the open session.
        account = AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
    }

    @Test
    public void loadCoinBalance() throws Exception {
        // The seeded amounts add up: 150 = 100 paid + 30 bonus + 20 event, and one entry of 20
        // coins is listed as due to expire.
        GameShopState.Wallet wallet = GameShopState.get().wallet(account);
        wallet.amount = 150;
        wallet.amountPaid = 100;
        wallet.amountBonus = 30;
        wallet.amountEvent = 20;
        wallet.toBeExpired.put("2026-12-31", 20);

        Outcome<CoinBalanceResponse> outcome = new Outcome<>();
        GameShop.loadCoinBalance(outcome);
        CoinBalanceResponse response = outcome.await();
        assertEquals(150, response.getCoinBalance().getAmount());
        assertEquals(100, response.getCoinBalance().getAmountPaid());
        assertEquals(30, response.getCoinBalance().getAmountBonus());
        assertEquals(20, response.getCoinBalance().getAmountEvent());
        // 30 is not seeded above; the test pins the value the response reports for it.
        assertEquals(30, response.getCoinBalance().getCheckExpireDay());
        assertEquals(Integer.valueOf(20), response.getCoinBalance().getToBeExpired().get("2026-12-31"));

        // without a token the server refuses: its error reaches onFailure
        Session.getCurrentSession().close();
        Outcome<CoinBalanceResponse> refused = new Outcome<>();
        GameShop.loadCoinBalance(refused);
        // Here await returns a null result; the error code is read from the field onFailure filled
        // in.
        refused.await();
        assertEquals(ErrorResult.INVALID_TOKEN_CODE, refused.error.getErrorCode());
    }

    @Test
    public void completeOrder() throws Exception {
        // addPaidOrder creates an order already paid for, and the state supplies its id and token.
        GameShopState.Order order = GameShopState.get().addPaidOrder(account, "coin100", "payload-1");

        Outcome<CompleteOrderResponse> done = new Outcome<>();
        GameShop.completeOrder(done, String.valueOf(order.id), order.token, "player-1");
        assertTrue(done.await().isSuccess());
        // Status 0 is the success status.
        assertEquals(0, done.result.getStatus());

        // the server refuses to complete it twice: a status other than 0 is no success and keeps its message
        Outcome<CompleteOrderResponse> again = new Outcome<>();
        GameShop.completeOrder(again, String.valueOf(order.id), order.token, "player-1");
        assertFalse(again.await().isSuccess());
        assertEquals(GameShopState.STATUS_ALREADY_COMPLETED, again.result.getStatus());
        assertEquals("order already completed", again.result.getMessage());
    }

    @Test
    public void loadIncompleteOrders() throws Exception {
        GameShopState.Order paid = GameShopState.get().addPaidOrder(account, "coin300", "payload-2");

        Outcome<OrderListResponse> outcome = new Outcome<>();
        GameShop.loadIncompleteOrders(outcome);
        OrderListResponse response = outcome.await();
        assertTrue(response.isSuccess());
        List<Order> orders = response.getUserOrderList();
        // Takes the last entry, where the order just added is expected to be.
        Order order = orders.get(orders.size() - 1);
        assertEquals(Long.valueOf(paid.id), order.getOrderId());
        assertEquals(paid.token, order.getOrderToken());
        assertEquals("coin300", order.getItemCode());
        assertEquals("payload-2", order.getDeveloperPayload());
        assertEquals(paid.approvalTime, order.getApprovalTime());
    }

    @Test
    public void setPhaseGoesToThePaymentPage() {
        // Each row maps the name given to setPhase to the phase extra the payment page receives:
        // QA gives qa and beta gives real.
        String[][] phases = {{"QA", "qa"}, {"beta", "real"}};
        for (String[] phase : phases) {
            GameShop.setPhase(phase[0]);
            GameShop.startPayment(activity, "coin100", "payload", "adid-1", "player-1");
            // startPayment starts the payment page for a result, so the next started-for-result
            // intent carries the phase extra.
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(phase[1], started.getStringExtra("phase"));
        }
    }

    /**
     * Collects what a callback got, waiting for it on the test thread.
     */
    static class Outcome<T> extends ResponseCallback<T> {
        /**
         * A single count, released by whichever callback fires first; result stays null on failure
         * and error stays null on success.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        T result;
        ErrorResult error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            this.error = errorResult;
            done.countDown();
        }

        /**
         * Fails the test if no callback arrived within ten seconds; after a failure it returns
         * null, so callers read error instead.
         */
        T await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result;
        }
    }
}
