package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.kakao.gameshop.sdk.KakaoPaymentActivity;
import com.kakao.gameshop.sdk.KakaoPaymentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import kakaoservers.GameServerState;
import kakaoservers.GameShopState;

@RunWith(RobolectricTestRunner.class)
public class KGTeltaRixShopTest extends SdkTestSupport.LoggedInWithKakao {
    @Test
    public void startPaymentWaitsForThePaymentScreen() throws Exception {
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> paid = new SdkTestSupport.Callback<>();
        // awaitAuthActivity creates the started KGAuthActivity, which then starts the payment
        // screen for result.
        KGTeltaRixShop.startPayment(activity, "coin100", "payload-1", paid);
        ActivityController<KGAuthActivity> screen = SdkTestSupport.awaitAuthActivity(activity);
        ShadowActivity.IntentForResult payment = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The payment intent names KakaoPaymentActivity and carries the item code and the player
        // id that the game server holds for the account.
        assertEquals(KakaoPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals("coin100", payment.intent.getStringExtra("item_code"));
        assertEquals(GameServerState.get().playerOf(account), payment.intent.getStringExtra("player_id"));

        // Code 86 with the order extras counts as paid. Each extra lands in a field of the order,
        // and order_id "5001" is parsed into the long 5001.
        shadowOf(screen.get()).receiveResult(payment.intent, 86, new Intent().putExtra("order_id", "5001")
                .putExtra("order_token", "token-1").putExtra("item_code", "coin100")
                .putExtra("developer_Payload", "payload-1").putExtra("approval_time", "1700000000"));

        KGResult<KGTeltaRixShop.KGKakaoOrder> result = paid.await();
        // The result's toString is the assert message, so a failure shows its code and
        // description.
        assertTrue(result.toString(), result.isSuccess());
        KGTeltaRixShop.KGKakaoOrder order = result.getContent();
        assertEquals(5001L, order.getOrderId());
        assertEquals("token-1", order.getOrderToken());
        assertEquals("payload-1", order.getDeveloperPayload());
        assertEquals(String.valueOf(account.id), order.getKakaoUserId());
        // After passing on the answer, the auth screen must finish on its own.
        SdkTestSupport.awaitFinished(screen.get());
    }

    @Test
    public void failedOrAbandonedPaymentGives9001() throws Exception {
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> failed = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.startPayment(activity, "coin100", "payload-1", failed);
        ActivityController<KGAuthActivity> screen = SdkTestSupport.awaitAuthActivity(activity);
        // Code 87 with no data intent makes the payment fail with 9001.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, 87, null);
        assertEquals(9001, failed.await().getCode());

        // the screen ends with no answer at all
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> abandoned = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.startPayment(activity, "coin100", "payload-2", abandoned);
        // Destroying the auth screen before any result still ends the call, with the same 9001.
        SdkTestSupport.awaitAuthActivity(activity).destroy();
        assertEquals(9001, abandoned.await().getCode());
    }

    @Test
    public void showPaymentListView() throws Exception {
        SdkTestSupport.Callback<Void> shown = new SdkTestSupport.Callback<>();
        // The list view is started straight from the game activity, not through the auth screen.
        KGTeltaRixShop.showPaymentListView(activity, shown);
        assertTrue(shown.await().isSuccess());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(KakaoPaymentListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void incompleteOrdersAreLoadedAndCompleted() throws Exception {
        GameShopState.Order paid = GameShopState.get().addPaidOrder(account, "coin500", "payload-3");

        SdkTestSupport.Callback<List<KGTeltaRixShop.KGKakaoOrder>> loaded = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.loadIncompleteOrders(loaded);
        List<KGTeltaRixShop.KGKakaoOrder> orders = loaded.await().getContent();
        // The order just added is the last in the loaded list.
        KGTeltaRixShop.KGKakaoOrder order = orders.get(orders.size() - 1);
        assertEquals(paid.id, order.getOrderId());
        assertEquals("coin500", order.getItemCode());
        assertEquals(String.valueOf(account.id), order.getKakaoUserId());

        SdkTestSupport.Callback<Void> completed = new SdkTestSupport.Callback<>();
        // Completes the order with the loaded id turned back into a string and the loaded token.
        KGTeltaRixShop.completeOrder(String.valueOf(order.getOrderId()), order.getOrderToken(), completed);
        assertTrue(completed.await().isSuccess());

        // the server's status for an order completed before is passed on
        SdkTestSupport.Callback<Void> again = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.completeOrder(String.valueOf(order.getOrderId()), order.getOrderToken(), again);
        assertEquals(GameShopState.STATUS_ALREADY_COMPLETED, again.await().getCode());
    }

    @Test
    public void loadCoinBalanceAndSetPhase() throws Exception {
        GameShopState.Wallet wallet = GameShopState.get().wallet(account);
        // The paid 100 plus the bonus 20 make the amount of 120; toBeExpired maps a date key to
        // the coins expiring then.
        wallet.amount = 120;
        wallet.amountPaid = 100;
        wallet.amountBonus = 20;
        wallet.toBeExpired.put("2026-12-31", 20);

        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoCoinBalance> loaded = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.loadCoinBalance(loaded);
        KGTeltaRixShop.KGKakaoCoinBalance balance = loaded.await().getContent();
        assertEquals(120, balance.getAmount());
        assertEquals(100, balance.getAmountPaid());
        assertEquals(20, balance.getAmountBonus());
        assertEquals(Integer.valueOf(20), balance.getToBeExpired().get("2026-12-31"));
        // The balance's Kakao user id is the account id as a string, as for orders.
        assertEquals(String.valueOf(account.id), balance.getKakaoUserId());

        SdkTestSupport.Callback<Void> phase = new SdkTestSupport.Callback<>();
        // setPhase takes any non-null phase name once logged in.
        KGTeltaRixShop.setPhase("qa", phase);
        assertTrue(phase.await().isSuccess());
    }

    @Test
    public void badInputGives4000() throws Exception {
        // Each bad argument gives 4000 with an "is null" message, for "" as well as null; e.g. an
        // empty item code gives "itemCode is null".
        assertFailure(4000, "activity is null", startPayment(null, "coin100", "payload"));
        assertFailure(4000, "itemCode is null", startPayment(activity, "", "payload"));
        assertFailure(4000, "developerPayload is null", startPayment(activity, "coin100", null));
        SdkTestSupport.Callback<Void> list = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.showPaymentListView(null, list);
        assertFailure(4000, "activity is null", list.await());
        SdkTestSupport.Callback<Void> noOrderId = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.completeOrder("", "token", noOrderId);
        assertFailure(4000, "orderId is null", noOrderId.await());
        SdkTestSupport.Callback<Void> noOrderToken = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.completeOrder("5001", null, noOrderToken);
        assertFailure(4000, "orderToken is null", noOrderToken.await());
        SdkTestSupport.Callback<Void> phase = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.setPhase(null, phase);
        assertFailure(4000, "phase is null", phase.await());
    }

    @Test
    public void activityMissingFromTheManifestGives3000() throws Exception {
        // Without its manifest entry the list activity cannot be started, and the call answers
        // 3000.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, KakaoPaymentListActivity.class));
        SdkTestSupport.Callback<Void> list = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.showPaymentListView(activity, list);
        assertEquals(3000, list.await().getCode());

        // The same holds for the payment activity: startPayment answers 3000 through its callback.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, KakaoPaymentActivity.class));
        assertEquals(3000, startPayment(activity, "coin100", "payload").getCode());
    }

    /**
     * Calls startPayment and waits for its answer, for checks in which no screen has to be
     * answered.
     */
    private static KGResult<KGTeltaRixShop.KGKakaoOrder> startPayment(Activity activity, String itemCode, String payload) throws InterruptedException {
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoOrder> callback = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.startPayment(activity, itemCode, payload, callback);
        return callback.await();
    }

    /**
     * Checks code and description together, so a right code with the wrong message still fails.
     */
    private static void assertFailure(int code, String description, KGResult<?> result) {
        assertEquals(code, result.getCode());
        assertEquals(description, result.getDescription());
    }
}
