package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kakao.gameshop.sdk.KakaoPaymentListActivity;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.GameServerState;
import kakaoservers.GameShopState;

@RunWith(RobolectricTestRunner.class)
public class KGGameShopPaymentTest {
    private Activity activity;
    private AccountState.Account account;

    @Before
    public void setUp() throws Exception {
        // freshSdk clears the start and login left by earlier tests; unlike the LoggedInWithKakao
        // base, the SDK is not started here.
        activity = SdkTestSupport.freshSdk();
        account = AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
    }

    @Test
    public void loadCoinBalanceStartsTheSdkAndLogsInFirst() throws Exception {
        GameShopState.get().wallet(account).amount = 70;

        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoCoinBalance> loaded = new SdkTestSupport.Callback<>();
        KGGameShopPayment.loadCoinBalance(activity, loaded);

        // The balance only arrives once the call has started the SDK and logged in, which the next
        // two asserts confirm.
        assertEquals(70, loaded.await().getContent().getAmount());
        assertTrue(CoreManager.getInstance().isStarted());
        assertTrue(CoreManager.getInstance().isAuthorized());
        // Starting also sent the device's advertising id to the game server, which records it
        // under the app's package name.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), GameServerState.get().adidOf(activity.getPackageName()));
        SdkTestSupport.Callback<Void> phase = new SdkTestSupport.Callback<>();
        // Runs after the login above, so setPhase sees a started and authorized SDK and succeeds.
        KGGameShopPayment.setPhase("real", phase);
        assertTrue(phase.await().isSuccess());
    }

    @Test
    public void startPaymentLogsInAndWaitsForThePaymentScreen() throws Exception {
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> paid = new SdkTestSupport.Callback<>();
        // startPayment logs in, then opens the SDK's KGAuthActivity, which starts the payment
        // screen for result.
        KGGameShopPayment.startPayment(activity, "coin100", "payload-1", paid);
        ActivityController<KGAuthActivity> screen = SdkTestSupport.awaitAuthActivity(activity);
        // Answers the payment screen as the Kakao payment activity would, with result code 86 and
        // the order extras. The order id "6001" comes back as the long 6001.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, 86,
                new Intent().putExtra("order_id", "6001").putExtra("order_token", "token-6").putExtra("item_code", "coin100"));

        KGTeltaRixShop.KGKakaoOrder order = paid.await().getContent();
        assertEquals(6001L, order.getOrderId());
        // The order's Kakao user id is the signed-in account's numeric id turned into a string.
        assertEquals(String.valueOf(account.id), order.getKakaoUserId());
        assertTrue(CoreManager.getInstance().isAuthorized());
    }

    @Test
    public void listViewThenIncompleteOrdersAndCompletion() throws Exception {
        SdkTestSupport.Callback<Void> shown = new SdkTestSupport.Callback<>();
        // Starts the SDK, logs in and launches KakaoPaymentListActivity. awaitStartedActivity
        // passes over any other activity started on the way.
        KGGameShopPayment.showPaymentListView(activity, shown);
        assertTrue(shown.await().isSuccess());
        SdkTestSupport.awaitStartedActivity(activity, KakaoPaymentListActivity.class);
        GameShopState.Order paid = GameShopState.get().addPaidOrder(account, "coin300", "payload-4");

        SdkTestSupport.Callback<List<KGTeltaRixShop.KGKakaoOrder>> loaded = new SdkTestSupport.Callback<>();
        KGGameShopPayment.loadIncompleteOrders(activity, loaded);
        List<KGTeltaRixShop.KGKakaoOrder> orders = loaded.await().getContent();
        assertEquals(paid.token, orders.get(orders.size() - 1).getOrderToken());

        SdkTestSupport.Callback<Void> completed = new SdkTestSupport.Callback<>();
        KGGameShopPayment.completeOrder(String.valueOf(paid.id), paid.token, completed);
        assertTrue(completed.await().isSuccess());
    }

    @Test
    public void loginRuleFailures() throws Exception {
        SdkTestSupport.Callback<Void> beforeStart = new SdkTestSupport.Callback<>();
        // Before any start, completeOrder fails with 4002 and does not start the SDK itself.
        KGGameShopPayment.completeOrder("6001", "token-6", beforeStart);
        assertEquals(4002, beforeStart.await().getCode());

        // The SDK is now started but nobody is logged in. The two order calls do not log in on
        // their own, so they fail with 401 and the auth message.
        CoreImpl.start(activity);
        SdkTestSupport.Callback<List<KGTeltaRixShop.KGKakaoOrder>> orders = new SdkTestSupport.Callback<>();
        KGGameShopPayment.loadIncompleteOrders(activity, orders);
        KGResult<List<KGTeltaRixShop.KGKakaoOrder>> notLoggedIn = orders.await();
        assertEquals(401, notLoggedIn.getCode());
        assertEquals("Auth failure: No AutoLoginData.", notLoggedIn.getDescription());
        SdkTestSupport.Callback<Void> complete = new SdkTestSupport.Callback<>();
        KGGameShopPayment.completeOrder("6001", "token-6", complete);
        assertEquals(401, complete.await().getCode());

        KakaoAccountSignIn.cancelNextSignIn();
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoCoinBalance> cancelled = new SdkTestSupport.Callback<>();
        KGGameShopPayment.loadCoinBalance(activity, cancelled);
        assertEquals(9001, cancelled.await().getCode());
    }

    @Test
    public void badInputAndMissingActivity() throws Exception {
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> noActivity = new SdkTestSupport.Callback<>();
        // Argument checks answer through the callback with a description; null and "" both count
        // as empty, e.g. a null item code gives "itemCode is empty".
        KGGameShopPayment.startPayment(null, "coin100", "payload", noActivity);
        assertEquals("activity is null", noActivity.await().getDescription());
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> noItem = new SdkTestSupport.Callback<>();
        KGGameShopPayment.startPayment(activity, null, "payload", noItem);
        assertEquals("itemCode is empty", noItem.await().getDescription());
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> noPayload = new SdkTestSupport.Callback<>();
        KGGameShopPayment.startPayment(activity, "coin100", "", noPayload);
        assertEquals("developerPayload is empty", noPayload.await().getDescription());
        SdkTestSupport.Callback<List<KGTeltaRixShop.KGKakaoOrder>> orders = new SdkTestSupport.Callback<>();
        // For these two calls only the code 4000 is checked, for a null activity and an empty
        // phase.
        KGGameShopPayment.loadIncompleteOrders(null, orders);
        assertEquals(4000, orders.await().getCode());
        SdkTestSupport.Callback<Void> noOrderId = new SdkTestSupport.Callback<>();
        KGGameShopPayment.completeOrder(null, "token", noOrderId);
        assertEquals("orderId is empty", noOrderId.await().getDescription());
        SdkTestSupport.Callback<Void> noOrderToken = new SdkTestSupport.Callback<>();
        KGGameShopPayment.completeOrder("6001", "", noOrderToken);
        assertEquals("orderToken is empty", noOrderToken.await().getDescription());
        SdkTestSupport.Callback<Void> phase = new SdkTestSupport.Callback<>();
        KGGameShopPayment.setPhase("", phase);
        assertEquals(4000, phase.await().getCode());

        // Once the list activity is removed from the package manager, showPaymentListView answers
        // 3000.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, KakaoPaymentListActivity.class));
        SdkTestSupport.Callback<Void> list = new SdkTestSupport.Callback<>();
        KGGameShopPayment.showPaymentListView(activity, list);
        assertEquals(3000, list.await().getCode());
    }
}
