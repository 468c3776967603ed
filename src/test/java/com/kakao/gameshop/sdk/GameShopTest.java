package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kakao.auth.Session;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.GameShopState;
import kakaoservers.KakaoServers;

@RunWith(RobolectricTestRunner.class)
public class GameShopTest {
    private AccountState.Account account;

    @Before
    public void signIn() throws Exception {
        KakaoServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch opened = new CountDownLatch(1);
        Session.getCurrentSession().open(activity, new Session.SessionCallback() {
            @Override
            public void onSessionOpened() {
                opened.countDown();
            }

            @Override
            public void onSessionOpenFailed(ErrorResult errorResult) {
                throw new AssertionError(errorResult.toString());
            }
        });
        assertTrue(opened.await(10, TimeUnit.SECONDS));
        account = AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
    }

    @Test
    public void loadCoinBalance() throws Exception {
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
        assertEquals(30, response.getCoinBalance().getCheckExpireDay());
        assertEquals(Integer.valueOf(20), response.getCoinBalance().getToBeExpired().get("2026-12-31"));

        // without a token the server refuses: its error reaches onFailure
        Session.getCurrentSession().close();
        Outcome<CoinBalanceResponse> refused = new Outcome<>();
        GameShop.loadCoinBalance(refused);
        refused.await();
        assertEquals(ErrorResult.INVALID_TOKEN_CODE, refused.error.getErrorCode());
    }

    /**
     * Collects what a callback got, waiting for it on the test thread.
     */
    static class Outcome<T> extends ResponseCallback<T> {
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

        T await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result;
        }
    }
}
