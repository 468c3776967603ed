/*
 * Exercises PaymentAndroid through the JSON messages Unity sends, with InAppBillingService bound
 * under the com.android.vending component name. Each test starts from a launched game activity,
 * two SKUs (one in-app, one subscription) and an INITIALIZE round trip. send, buy and reply turn
 * each request into its reply text: they build any Payment activity the plugin starts and pump the
 * main looper while the billing helper's worker threads post back. The tests cover product info
 * lookup, refused and granted purchases, and the unfinished-payment history.
 */
package com.caltabex.plugins.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

// The payment plugin as Unity drives it, against the billing stand-in bound as Play's billing service.
@RunWith(RobolectricTestRunner.class)
public class PaymentPluginTest {
    private Activity game;
    private InAppBillingService billing;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();
        billing = Robolectric.setupService(InAppBillingService.class);
        // addSku takes the id, the type and the price; the "5.00" of vip is what the product-info
        // test reads back.
        billing.addSku("gem10", "inapp", "1.00");
        billing.addSku("vip", "subs", "5.00");
        // From here on, binding to this component returns this service's binder, so the plugin
        // talks to this billing object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing.onBind(null));
        PaymentAndroid.createInstance(game);
        // INITIALIZE answers with only its action and no result object.
        assertEquals("{\"action\":\"INITIALIZE\"}", send("{\"action\":\"INITIALIZE\"}"));
    }

    @Test
    public void productInfoForKnownSkusAndOwnedSubscriptions() throws Exception {
        // Purchases are refused until granted, so granting comes before the subscription can be
        // bought.
        billing.grantPurchases(true);
        // signedData is the purchase as JSON text; the same purchase is expected back as an owned
        // subscription.
        String vip = buy("vip", "subs").getJSONObject("result").getJSONObject("purchaseInfo").getString("signedData");

        // The id lists travel as JSON arrays inside strings, hence the double escaping; "nope" is
        // unknown and drops out, leaving two products, gem10 then vip.
        JSONObject reply = new JSONObject(send("{\"action\":\"GET_PRODUCT_INFO\",\"itemIds\":\"[\\\"gem10\\\",\\\"nope\\\"]\","
                + "\"subsIds\":\"[\\\"vip\\\"]\"}"));
        JSONObject result = reply.getJSONObject("result");
        JSONArray products = result.getJSONArray("productInfo");
        assertEquals("GET_PRODUCT_INFO", reply.getString("action"));
        assertEquals(2, products.length());
        assertEquals("gem10", products.getJSONObject(0).getString("productId"));
        assertEquals("5.00", products.getJSONObject(1).getString("price"));
        // Both sides are parsed and printed again, so the comparison does not depend on the
        // spacing of the original text.
        assertEquals(new JSONObject(vip).toString(), result.getJSONArray("purchaseInfo").getJSONObject(0).toString());
    }

    @Test
    public void purchaseRefusedUnlessGrantedThenHistoryKeptUntilCleared() throws Exception {
        // Without a grant the purchase fails: the reply goes to OnPaymentResponseError with error
        // status 0.
        JSONObject refused = new JSONObject(send("{\"action\":\"PURCHASE\",\"itemId\":\"gem10\",\"itemType\":\"inapp\"}"));
        assertEquals("OnPaymentResponseError", UnityPlayer.sentMessages.get(0)[1]);
        assertEquals(0, refused.getJSONObject("error").getInt("status"));

        billing.grantPurchases(true);
        // A granted purchase succeeds with status 1 and carries buy()'s extraData as its developer
        // payload.
        JSONObject first = buy("gem10", "inapp").getJSONObject("result");
        assertEquals(1, first.getInt("status"));
        JSONObject info = first.getJSONObject("purchaseInfo");
        assertEquals("gem10", info.getJSONObject("purchaseData").getString("productId"));
        assertEquals("dev-payload", info.getJSONObject("purchaseData").getString("developerPayload"));
        String order1 = info.getString("orderId");
        // Buying the same SKU again gives a second order id, so the history holds two entries.
        String order2 = buy("gem10", "inapp").getJSONObject("result").getJSONObject("purchaseInfo").getString("orderId");

        assertEquals(2, unfinished().length());
        // Sent directly, without waiting for a reply; only the named order is expected to leave
        // the history.
        PaymentAndroid.instance.sendPaymentMessageToNative("{\"action\":\"CLEAR_HISTORY\",\"orderId\":\"" + order1 + "\"}");
        JSONArray left = unfinished();
        assertEquals(1, left.length());
        assertEquals(order2, left.getJSONObject(0).getString("orderId"));
        PaymentAndroid.instance.sendPaymentMessageToNative("{\"action\":\"CLEAR_HISTORY_ALL\"}");
        assertEquals(0, unfinished().length());
    }

    /**
     * Lists the purchases still kept in history, taken from the purchaseInfo array of
     * CHECK_UNFINISHED_PAYMENT's result.
     */
    private JSONArray unfinished() throws Exception {
        return new JSONObject(send("{\"action\":\"CHECK_UNFINISHED_PAYMENT\"}")).getJSONObject("result").getJSONArray("purchaseInfo");
    }

    // Sends a message as Unity does, builds the Payment activity it starts (if any), returns the reply.
    private String send(String json) throws Exception {
        // Cleared first so that reply() waits for this request's answer and not an earlier one.
        UnityPlayer.sentMessages.clear();
        PaymentAndroid.instance.sendPaymentMessageToNative(json);
        // Some actions start a Payment activity on the game activity; building it runs the work
        // that produces the reply.
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next != null) {
            Robolectric.buildActivity(Payment.class, next).setup();
        }
        return reply();
    }

    // A granted purchase: the buy screen behind BUY_INTENT answers Payment with what it carries.
    private JSONObject buy(String sku, String type) throws Exception {
        UnityPlayer.sentMessages.clear();
        PaymentAndroid.instance.sendPaymentMessageToNative("{\"action\":\"PURCHASE\",\"itemId\":\"" + sku
                + "\",\"itemType\":\"" + type + "\",\"extraData\":\"dev-payload\"}");
        // A PURCHASE starts a Payment activity, which asks for the buy screen through an intent
        // sender once the looper runs.
        Activity payment = Robolectric.buildActivity(Payment.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(payment).getLastIntentSenderRequest();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request code comes from the recorded intent-sender request, and the started
        // buy-screen intent is handed back as RESULT_OK data.
        shadowOf(payment).callOnActivityResult(request.requestCode, Activity.RESULT_OK, screen);
        JSONObject reply = new JSONObject(reply());
        assertEquals("OnPaymentResponseComplete", UnityPlayer.sentMessages.get(0)[1]);
        return reply;
    }

    // Waits for the billing helper's worker threads, running what they post to the main looper.
    private String reply() throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, which is about five seconds, running main-looper
        // tasks on each pass; if nothing arrives, the assertion below fails.
        for (int i = 0; i < 500 && UnityPlayer.sentMessages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("PaymentResponseHandler", UnityPlayer.sentMessages.get(0)[0]);
        return UnityPlayer.sentMessages.get(0)[2];
    }
}
