/*
 * Runs one in-app billing request inside a short-lived activity and reports the outcome as JSON to
 * a static response handler. onCreate starts asynchronous IabHelper setup. When setup succeeds,
 * onSetupComplete reads the intent's action extra and branches to the stored-purchase check, the
 * product and inventory query, or the purchase flow. The callbacks build a status object, pass it
 * to sendSuccess or sendError, and finish the activity. The static responseHandler is shared with
 * the code that launches this activity; it is cleared after the first response, so later sends are
 * dropped, and onDestroy reports a cancellation if nothing was sent.
 */
package com.caltabex.plugins.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.caltabex.plugins.iap.util.IabHelper;
import com.caltabex.plugins.iap.util.IabHelper.IabAsyncInProgressException;
import com.caltabex.plugins.iap.util.IabResult;
import com.caltabex.plugins.iap.util.Inventory;
import com.caltabex.plugins.iap.util.Purchase;
import com.caltabex.plugins.iap.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Activity {
    public static final int ACTION_QUERY_PURCHASED = 1;
    public static final int ACTION_BUY_START = 2;

    /**
     * Set by PaymentAndroid.process before this activity starts. sendSuccess and sendError each
     * call it once and then null it, and a null handler is what marks the request as answered.
     */
    public static PaymentResponseHandler responseHandler;
    /**
     * Product ids parsed from the GET_PRODUCT_INFO extras. They are kept as fields because
     * OnCustomConsumeMultiFinishedListener reads them later to look up SKU details in the
     * inventory.
     */
    List<String> _itemIds;
    List<String> _subsIds;

    String itemIds;
    List<String> sku;

    // The helper object
    IabHelper mHelper;

    /**
     * flag for subscription purchase.
     */
    Boolean isSubs;

    // ====================
    // Listeners
    // ====================

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after the purchase flow has consumed a single consumable purchase. It reports the
        // order id, the parsed purchase JSON, the same JSON as the raw signed string, and the
        // signature.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                complain("Consumption finished " + purchase.getSku());
            } else {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");

            JSONObject json = new JSONObject();
            try {
                JSONObject info = new JSONObject();
                info.putOpt("orderId", purchase.getOrderId());
                // If parsing the original JSON throws, the catch only logs. Because info is added
                // to json only afterwards, an empty json object is sent.
                info.putOpt("purchaseData", new JSONObject(purchase.getOriginalJson()));
                info.putOpt("signedData", purchase.getOriginalJson());
                info.putOpt("signature", purchase.getSignature());
                json.put("status", 1/*PaymentSuccess*/);
                json.put("purchaseInfo", info);
                json.put("msg", result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendSuccess(json);
            finish();
        }
    };

    // initialize of activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* start setup base64key.*/
        mHelper = new IabHelper(this, "");

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // Runs once setup completes. A failed setup, or a helper already nulled by onDestroy,
            // reports "init failed" and ends the activity.
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess() || mHelper == null) {
                    sendErrorMessage("init failed");
                    finish();
                    return;
                }

                // IAB is fully set up.
                onSetupComplete();
            }
        });
        // Called right after startSetup returns, so the window is adjusted while setup may still
        // be running.
        FullScreenCall();
    }

    public void FullScreenCall() {
        // API levels 12 to 18 only hide the navigation bar. Level 19 and above add immersive
        // sticky mode, so a swipe shows the bar only temporarily. Level 11 and below are left
        // unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            Window window = this.getWindow();
            View pView = window.getDecorView();
            pView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions. 
            Window window = getWindow();
            View decorView = window.getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animations removes the transition when the activity pauses, including when
        // it finishes.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Called when setup is complete.
     */
    void onSetupComplete() {
        // Relies on the action extra being present; PaymentAndroid.process sets it on every intent
        // it starts. An action other than the three below leaves the activity open without sending
        // any response.
        Bundle extras = getIntent().getExtras();
        String actionName = extras.getString(PaymentStringKey.action);
        Log.d(TAG, "Setup, actionName: " + actionName);

        if (actionName.equals("CHECK_UNFINISHED_PAYMENT")) {
            checkUnfinished();
        } else if (actionName.equals("GET_PRODUCT_INFO")) {
            String itemIds = extras.getString("itemIds");
            String subsIds = extras.getString("subsIds");
            getProductInfo(itemIds, subsIds);
        } else if (actionName.equals("PURCHASE")) {
            buyStart();
        }
    }

    // check unfinished payments.
    void checkUnfinished() {
        // Each stored value is cast to String and parsed as one JSON object into the purchaseInfo
        // array.
        Map<String, ?> all = StorageUtil.getAllData(this);

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        Log.d(TAG, "checkUnfinished " + all.size());
        try {
            for (String key : all.keySet()) {
                Log.d(TAG, "unfinished - " + key + " : " + all.get(key));
                JSONObject info = new JSONObject((String) all.get(key));
                array.put(info);
            }
            json.put("status", 1/*PaymentSuccess*/);
            json.put("purchaseInfo", array);
        } catch (JSONException e) {
            // A value that fails to parse wipes every stored entry. json is then sent with no
            // status or purchaseInfo, because those puts come after the loop.
            StorageUtil.clearDataAll(this);
            e.printStackTrace();
        }
        sendSuccess(json);
        finish();
    }

    // get item list by json array string
    void getProductInfo(String itemIds, String subsIds) {
        // The lists are reused across calls and cleared first, so ids from an earlier request are
        // never part of this query.
        if (_itemIds == null) {
            _itemIds = new ArrayList<String>();
        }
        _itemIds.clear();

        if (_subsIds == null) {
            _subsIds = new ArrayList<String>();
        }
        _subsIds.clear();

        try {
            // Both extras are JSON array strings; for example, ["a","b"] adds a and b. Both parses
            // share one try, so a parse failure in itemIds also skips subsIds, and the query runs
            // with whatever was added before the failure.
            JSONArray jsonIds = new JSONArray(itemIds);
            for (int i = 0; i < jsonIds.length(); i++) {
                _itemIds.add(jsonIds.optString(i));
            }
            jsonIds = new JSONArray(subsIds);
            for (int i = 0; i < jsonIds.length(); i++) {
                _subsIds.add(jsonIds.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getProductInfo(itemIds: " + makeArrayListToString(_itemIds, ",") + ", subsIds: " + makeArrayListToString(_subsIds, ",") + ")");
        try {
            // The result, including the SKU details that are read later, arrives in
            // mGotInventoryListener.
            mHelper.queryInventoryAsync(true, _itemIds, _subsIds, mGotInventoryListener);
        } catch (IabAsyncInProgressException e) {
            complain("Error queryInventory. Another async operation in progress.");
        }
    }


    /**
     * Used only for logging. Every element is followed by the delimiter, so [a, b] with "," gives
     * "a,b,".
     */
    private String makeArrayListToString(List<String> list, String delimeter) {
        String result = "";
        for (String str : list) {
            result += str + delimeter;
        }

        return result;
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Splits the owned purchases. Subscriptions and non-consumables are reported as they are
        // in purchaseInfos, and every other purchase is consumed in one batch.
        // OnCustomConsumeMultiFinishedListener then sends the final response.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                sendErrorMessage(result.getMessage());
                finish();
                return;
            }
            Log.d(TAG, "Query inventory was successful.");

            final JSONArray purchaseInfos = new JSONArray();
            List<Purchase> purchases = inventory.getAllPurchases();
            List<Purchase> inapps = new ArrayList<Purchase>();
            if (purchases != null && purchases.size() > 0) {
                for (Purchase p : purchases) {
                    // These purchases are never consumed here; they are only reported through
                    // their raw purchase JSON.
                    if (p.getItemType().equals("subs") || p.isNonConsumable()) {
                        try {
                            purchaseInfos.put(new JSONObject(p.getOriginalJson()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    inapps.add(p);
                    Log.d(TAG, "There are purchased items : " + p);
                }
            }
            // consumeAsync is called even when inapps is empty, because the response to the caller
            // is sent only from the multi-consume callback. Any exception here is reported as an
            // async operation already in progress.
            try {
                if (mHelper == null) {
                    sendErrorMessage("Error consuming. mHelper is null in onQueryInventoryFinished.");
                    finish();
                } else
                    mHelper.consumeAsync(inapps, new OnCustomConsumeMultiFinishedListener(inventory, purchaseInfos));
            } catch (Exception e) {
                sendErrorMessage("Error consuming. Another async operation in progress.");
                finish();
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure reports status 0 with the billing response code. A success is either reported
        // directly or passed through consumption first.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase + ", response: " + result.getResponse());

            if (result.isFailure()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", 0/*PaymentFailure*/);
                    json.put("msg", result.getMessage());
                    json.put("errorCode", result.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendError(json);
                finish();
                return;
            }
            Log.d(TAG, "Purchase successful.");

            // Subscriptions and non-consumables are not consumed. They are reported at once, with
            // the same fields that onConsumeFinished sends.
            if (purchase.getItemType().equals("subs") || purchase.isNonConsumable()) {
                Log.d(TAG, "subs || non-consumealbe skip consume.");
                JSONObject json = new JSONObject();
                try {
                    JSONObject info = new JSONObject();
                    info.putOpt("orderId", purchase.getOrderId());
                    info.putOpt("purchaseData", new JSONObject(purchase.getOriginalJson()));
                    info.putOpt("signedData", purchase.getOriginalJson());
                    info.putOpt("signature", purchase.getSignature());
                    json.put("status", 1/*PaymentSuccess*/);
                    json.put("purchaseInfo", info);
                    json.put("msg", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendSuccess(json);
                finish();
                return;
            }

            Log.d(TAG, "inapp consume." + purchase.getOrderId());
            // The purchase is stored under its order id before consuming, so checkUnfinished,
            // which reads every stored entry, can report it later.
            StorageUtil.saveSignedDataAndSignature(Payment.this, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());

            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabAsyncInProgressException e) {
                complain("Error consuming. Another async operation in progress.");
            }
        }
    };

    /**
     * Stores the consumed purchases, sends the product info and the
     * non-consumed purchases, then finishes the activity.
     */
    private class OnCustomConsumeMultiFinishedListener implements IabHelper.OnConsumeMultiFinishedListener {
        /**
         * _subs is the purchaseInfos array of subscriptions and non-consumables built by
         * mGotInventoryListener. It is sent unchanged as purchaseInfo.
         */
        private Inventory _inventory;
        private JSONArray _subs;

        public OnCustomConsumeMultiFinishedListener(Inventory inven, JSONArray subs) {
            super();
            _inventory = inven;
            _subs = subs;
        }

        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            // results is not consulted, so every consumable purchase in the list is stored
            // regardless of how its consumption ended.
            for (Purchase purchaseItem : purchases) {
                if (purchaseItem.isNonConsumable()) {
                    continue;
                }
                StorageUtil.saveSignedDataAndSignature(Payment.this, purchaseItem.getOrderId(), purchaseItem.getOriginalJson(), purchaseItem.getSignature());
            }

            // setup purchase data
            JSONObject json = new JSONObject();
            JSONArray productInfo = new JSONArray();
            try {
                json.put("status", 1/*PaymentSuccess*/);

                // Product info covers only requested ids that the inventory has details for. For
                // example, ids [a, b] with details only for a give one entry.
                for (String item_code : _itemIds) {
                    if (_inventory.getSkuDetails(item_code) != null) {
                        productInfo.put(new JSONObject(_inventory.getSkuDetails(item_code).getJson()));
                    }
                }
                for (String item_code : _subsIds) {
                    if (_inventory.getSkuDetails(item_code) != null) {
                        productInfo.put(new JSONObject(_inventory.getSkuDetails(item_code).getJson()));
                    }
                }
                json.put("status", 1/*PaymentSuccess*/);
                json.put("productInfo", productInfo);
                json.put("purchaseInfo", _subs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each listener instance serves a single query, so its references are dropped once the
            // response is built.
            _inventory = null;
            _subs = null;

            sendSuccess(json);
            finish();
        }
    }

    /**
     * An itemType of "subs" picks the subscription flow, and any other value picks the in-app
     * flow. RC_REQUEST tags the launched purchase so that handleActivityResult can match it in
     * onActivityResult.
     */
    void buyStart() {
        Bundle extras = getIntent().getExtras();
        isSubs = extras.getString("itemType").equals("subs");

        if (mHelper == null) {
            sendErrorMessage("Error Purchase. mHelper is null in buyStart().");
            finish();
            return;
        }

        try {
            if (isSubs) {
                mHelper.launchSubscriptionPurchaseFlow(
                        this,
                        extras.getString("itemId"), RC_REQUEST,
                        mPurchaseFinishedListener, extras.getString("extraData"));
            } else {
                mHelper.launchPurchaseFlow(
                        this,
                        extras.getString("itemId"), RC_REQUEST,
                        mPurchaseFinishedListener, extras.getString("extraData"));
            }
        } catch (IabAsyncInProgressException e) {
            complain("Error Purchase. Another async operation in progress.");
        }

    }

    /**
     * event for activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not claim are forwarded to PaymentAndroid.activityResult, whose
        // body is empty. A cancel reports status -1 and closes the activity.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);

            PaymentAndroid.instance.activityResult(this, requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_CANCELED) {
                userCanceled();
                finish();
            }
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    // ====================
    // Message sender. (to unity)
    // ====================
    void complain(String message) {
        // Only logs; it sends nothing to the caller and does not finish the activity.
        Log.d(TAG, "on complain:" + message);
    }

    /**
     * process canceled.
     */
    private void userCanceled() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", -1/*PaymentCancled*/);
            json.put("msg", "user canceled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendError(json);

    }

    private void sendErrorMessage(String message) {
        Log.d(TAG, "Error: " + message);
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0/*PaymentFailure*/);
            json.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendError(json);
    }

    /**
     * Status code 0 is passed for every error. PaymentAndroid's handlers ignore it and wrap json
     * with their action name.
     */
    private void sendError(JSONObject json) {
        if (responseHandler != null) {
            responseHandler.onError(0, json);
            // Clearing the handler makes the first response the only one delivered for this
            // request.
            responseHandler = null;
        }
    }

    private void sendSuccess(JSONObject json) {
        if (responseHandler != null) {
            responseHandler.onComplete(1, json);
            responseHandler = null;
        }
    }


    // ====================
    // Dispose IAB.
    // ====================
    /**
     * We're being destroyed. It's important to dispose of the helper here!
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying...");

        // A handler that is still set means no response has been sent, so a cancellation with
        // status -1 is reported before the activity goes away.
        if (responseHandler != null) {
            userCanceled();
        }

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulling the helper lets the null checks in the setup and inventory callbacks see
            // that the activity is gone.
            mHelper = null;
        }
        super.onDestroy();
    }



    // ====================
    // INTERFACE PARAMETERS//
    // ====================
    // Debug tag, for logging
    static final String TAG = "Billing3";

    // Request code
    static final int RC_REQUEST = 10001;


}
