/*
 * Drives Google Play's in-app billing service: startSetup binds it, and every later operation
 * first checks that the helper is set up and not disposed. flagStartAsync and flagEndAsync share
 * one lock-guarded flag, so only one operation runs at a time. Inventory queries and consumes make
 * their service calls on a new thread and post the outcome to a main-looper Handler, which
 * releases the flag before calling the listener. A purchase holds the flag from launchPurchaseFlow
 * until the activity hands its result to handleActivityResult, and disposeWhenFinished defers
 * unbinding until the flag is released.
 */
package com.caltabex.plugins.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (v3) through Google Play's billing service. One asynchronous operation runs at a
 * time; listeners are called on the UI thread. With an empty public key the purchase signatures are
 * not checked here (the game server validates them).
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes from -1001 down are produced by this helper rather than returned by the service; like
     * every nonzero code, IabResult reports them as failures.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Passed as the service's itemType argument and stored in each Purchase; inventory queries ask
     * for both types.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";
    boolean mSetupDone = false;
    boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then does the dispose
     * instead of the caller.
     */
    boolean mDisposeAfterAsync = false;
    /**
     * Read and written only under mAsyncInProgressLock; mAsyncOperation only names the running
     * operation in the exception message.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    final Object mAsyncInProgressLock = new Object();

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    String mSignatureBase64;
    /**
     * Worker threads post their results here so that query and consume listeners run on the main
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    // the purchase flow waiting for its activity result (mPurchaseListener is null when none is)
    int mRequestCode;
    /**
     * Copied into the Purchase built in handleActivityResult, which reads no item type from the
     * result Intent.
     */
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Keeps the application context, not the passed one, so the binding holds no activity and
     * dispose unbinds from the same context that bound.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Must be called once before any other operation. The listener gets one result: at once on the
     * calling thread if bindService fails, or later from onServiceConnected; if the helper is
     * disposed before the connection arrives it is never called.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is dropped without calling the listener
                // or setting mSetupDone.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                mSetupDone = true;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        // setPackage makes the intent explicit, which bindService requires on Android 5.0 and
        // later, and limits binding to the Play Store package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A failed bind leaves mServiceConn null, so dispose will not try to unbind it.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * The flag is checked and mDisposeAfterAsync set under the lock flagEndAsync also takes, so an
     * operation ending at that moment either sees the request or has already cleared the flag.
     */
    public void disposeWhenFinished() {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    /**
     * Afterwards startSetup, purchase, query and consume calls throw IllegalStateException from
     * checkNotDisposed, and handleActivityResult returns false because mPurchaseListener is null.
     */
    void dispose() {
        mSetupDone = false;
        // mServiceConn is null when the bind failed or a previous dispose ran, so the service is
        // unbound at most once.
        if (mServiceConn != null && mContext != null) mContext.unbindService(mServiceConn);
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                               String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * On a good buy intent the async flag stays held and the listener is stored for
     * handleActivityResult; on any error the flag is released and the listener called at once with
     * a null Purchase.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener,
                            String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // 3 is the billing API version; every service call in this class passes it.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else {
                // Request code, listener and item type are stored before the intent starts, so the
                // matching activity result can be recognized and completed.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                mPurchasingItemType = itemType;
                // Returns with the flag still held: until the activity forwards this request
                // code's result to handleActivityResult, each later purchase, query or consume
                // throws IabAsyncInProgressException.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Takes the purchase flow's activity result; false when requestCode is not the pending flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before checkNotDisposed, so a disposed helper, an unrelated request code or a
        // second result for a finished flow returns false instead of throwing.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The listener is taken into a local and cleared before flagEndAsync, because flagEndAsync
        // may dispose (after disposeWhenFinished) and null mPurchaseListener; the local copy still
        // gets the result.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Example outcomes: RESULT_OK with no RESPONSE_CODE extra counts as code 0 and takes the
        // success branch; RESULT_OK with RESPONSE_CODE 7 gives a result with code 7;
        // RESULT_CANCELED gives -1005; any other resultCode gives -1006.
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            if (purchaseData != null && dataSignature != null) {
                try {
                    if (!verify(purchaseData, dataSignature)) {
                        result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
                    } else {
                        // Purchase parses the JSON here; on bad JSON the catch below gives
                        // IABHELPER_BAD_RESPONSE and purchase stays null.
                        purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    }
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * The precondition checks and the flag run on the caller's thread and may throw there; only
     * the query itself runs on the new thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> itemSkus, final List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // On failure inv stays null and the listener gets the exception's result.
                    inv = queryInventory(querySkuDetails, itemSkus, subsSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                final IabResult result_f = result;
                final Inventory inv_f = inv;
                mHandler.post(new Runnable() {
                    public void run() {
                        // The flag is released first, so the listener can start the next
                        // operation; if disposeWhenFinished was called meanwhile, flagEndAsync
                        // disposes here and the listener is skipped.
                        flagEndAsync();
                        if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result_f, inv_f);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads owned in-app items, then owned subscriptions, then, if asked, the details of each
     * listed SKU. Remote and JSON errors become IabExceptions with the helper's codes; an
     * IabException holding a service response code passes through unchanged.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus) throws IabException {
        try {
            Inventory inv = new Inventory();
            queryPurchases(inv, ITEM_TYPE_INAPP);
            queryPurchases(inv, ITEM_TYPE_SUBS);
            if (querySkuDetails) {
                querySkuDetails(inv, ITEM_TYPE_INAPP, itemSkus);
                querySkuDetails(inv, ITEM_TYPE_SUBS, subsSkus);
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    // Adds the owned items of one type; an item whose signature does not verify is left out.
    void queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException, IabException {
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying owned items).");
        }
        // The two lists are parallel: signature i belongs to purchase data i.
        ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < purchaseDataList.size(); i++) {
            if (verify(purchaseDataList.get(i), signatureList.get(i))) {
                // Inventory keys purchases by SKU, so of two entries with the same productId only
                // the later one stays.
                inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
        }
    }

    void querySkuDetails(Inventory inv, String itemType, List<String> skus) throws RemoteException, JSONException, IabException {
        // Null or empty list: no service call is made and no details are added for this item type.
        if (skus == null || skus.isEmpty()) return;
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
        int response = skuDetails.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error querying SKU details.");
        }
        // A malformed entry throws JSONException, which queryInventory turns into
        // IABHELPER_BAD_RESPONSE.
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // The one-element list lets the shared path read purchases.get(0) and results.get(0) for
        // the single listener.
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    // Calls back even for an empty list.
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Consumes the purchases one by one on a new thread; a failure is recorded and the loop goes
     * on, so results lines up with purchases. Example: three purchases where the second gets
     * response 8 give results with codes 0, 8, 0.
     */
    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                              final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException ex) {
                        results.add(ex.getResult());
                    }
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // As in queryInventoryAsync, the flag is released before the listeners,
                        // and a deferred dispose here skips both.
                        flagEndAsync();
                        if (!mDisposed && singleListener != null) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        if (!mDisposed && multiListener != null) multiListener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes by the purchase token; a nonzero response becomes an IabException carrying that
     * code.
     */
    void consume(Purchase purchase) throws IabException {
        try {
            int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
        }
    }

    // SHA1withRSA check of the signed data against the app's public key; no key, no check.
    boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64)) return true;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // Builds the RSA public key from the Base64 X.509 key given to the constructor.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    /**
     * Check and set happen under one lock, so of two threads starting at once only one succeeds.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
        }
    }

    /**
     * Runs on the main thread for queries and consumes, and from handleActivityResult or the error
     * path for purchases; a deferred dispose runs inside the lock.
     */
    void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            mAsyncOperation = "";
            mAsyncInProgress = false;
            if (mDisposeAfterAsync) dispose();
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
