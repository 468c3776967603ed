/*
 * Wraps the game shop SDK's payment, order, coin balance and phase calls in methods that return a
 * KGResult. Each call has two forms: a protected method that does the work on the calling thread,
 * and a public method that runs it in an AsyncTask and hands the result to a callback. The calls
 * that depend on SDK callbacks start the SDK call and then wait on a MutexLock until a callback
 * stores its outcome as the lock's content and unlocks it. Payment adds one more step:
 * KGAuthActivity runs the SDK payment screen, and a listener registered with AuthActivityManager
 * catches the activity result. Each blocking method times itself with a Stopwatch and, in finally,
 * passes its result to KakaoUtil.convertResultCode and KGResultUtil.writeClientApiCall, while
 * initialize registers the same operations with InterfaceBrokerHandler under string keys.
 */
package com.teltarix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kakao.gameshop.sdk.GameShop;
import com.kakao.gameshop.sdk.KakaoPaymentActivity;
import com.kakao.gameshop.sdk.KakaoPaymentListActivity;
import com.kakao.gameshop.sdk.ResultOfBankaActivity;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.gameshop.sdk.response.model.CoinBalance;
import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.teltarix.auth.AuthActivityManager;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.KGResultUtil;
import com.teltarix.kakao.KakaoUtil;
import com.teltarix.log.FirebaseEvent;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.util.AndroidManifestUtil;
import com.teltarix.util.DeviceUtil;
import com.teltarix.util.MutexLock;
import com.teltarix.util.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KGTeltaRixShop {
    /**
     * Label for Logger output from every method in this class.
     */
    private static final String TAG = "KGTeltaRixShop";
    /**
     * Category passed to FirebaseEvent.sendEvent together with the method name, so each event is
     * tagged as coming from the shop.
     */
    private static final String CLASS_NAME_KEY = "KGTeltaRixShop";


    /**
     * Registers the string-keyed broker handlers defined at the end of the class; the method is
     * package-private, so it can only be called from inside com.teltarix.
     */
    static void initialize() {
        initInterfaceBroker();
    }

    /**
     * Asynchronous form of the payment flow. The blocking overload runs in doInBackground because
     * it waits until the payment screen reports back, and AsyncTask delivers its result to
     * onPostExecute on the main thread. The Firebase event is sent only when a callback was
     * supplied, and only after that callback has returned.
     */
    public static void startPayment(final Activity activity, final String itemCode, final String developerPayload, final KGResultCallback<KGKakaoOrder> callback) {

        AsyncTask<Object,Integer,KGResult<KGKakaoOrder>> task = new AsyncTask<Object,Integer,KGResult<KGKakaoOrder>>() {
            @Override
            protected KGResult<KGKakaoOrder> doInBackground(Object... objects) {
                return startPayment(activity, itemCode, developerPayload);
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(KGResult<KGKakaoOrder> kgResult) {
                if (callback != null) {
                    callback.onResult(kgResult);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "startPayment", kgResult);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }

    /**
     * Same AsyncTask pattern for the payment history screen; the result says only whether the
     * screen could be launched, not what the user did there.
     */
    public static void showPaymentListView(final Activity activity, final KGResultCallback<Void> callback) {

        AsyncTask<Object,Integer,KGResult<Void>> task = new AsyncTask<Object,Integer,KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... objects) {
                return showPaymentListView(activity);
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(KGResult<Void> kgResult) {
                if (callback != null) {
                    callback.onResult(kgResult);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "showPaymentListView", kgResult);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }

    /**
     * Runs the incomplete-order lookup off the main thread; the list reaches the callback only
     * inside the KGResult, so check isSuccess before reading the content.
     */
    public static void loadIncompleteOrders(final KGResultCallback<List<KGKakaoOrder>> callback) {

        AsyncTask<Object,Integer,KGResult<List<KGKakaoOrder>>> task = new AsyncTask<Object,Integer,KGResult<List<KGKakaoOrder>>>() {
            @Override
            protected KGResult<List<KGKakaoOrder>> doInBackground(Object... objects) {
                return loadIncompleteOrders();
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(KGResult<List<KGKakaoOrder>> kgResult) {
                if (callback != null) {
                    callback.onResult(kgResult);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadIncompleteOrders", kgResult);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }

    /**
     * Takes orderId as a String, while KGKakaoOrder.getOrderId returns a long, so a caller passing
     * an order from this class converts it first, e.g. 1024L becomes "1024".
     */
    public static void completeOrder(final String orderId, final String orderToken, final KGResultCallback<Void> callback) {
        AsyncTask<Object,Integer,KGResult<Void>> task = new AsyncTask<Object,Integer,KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... objects) {
                return completeOrder(orderId, orderToken);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "completeOrder", result);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }

    /**
     * Asynchronous coin balance lookup, using the same wait-in-background, deliver-on-main-thread
     * pattern as the other wrappers.
     */
    public static void loadCoinBalance(final KGResultCallback<KGKakaoCoinBalance> callback) {

        AsyncTask<Object,Integer,KGResult<KGKakaoCoinBalance>> task = new AsyncTask<Object,Integer,KGResult<KGKakaoCoinBalance>>() {
            @Override
            protected KGResult<KGKakaoCoinBalance> doInBackground(Object... objects) {
                return loadCoinBalance();
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(KGResult<KGKakaoCoinBalance> kgResult) {
                if (callback != null) {
                    callback.onResult(kgResult);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadCoinBalance", kgResult);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }

    /**
     * Unlike the other wrappers, this one sends no Firebase event; the result goes only to the
     * callback.
     */
    public static void setPhase(final String phase, final KGResultCallback<Void> callback) {
        AsyncTask<Object,Integer,KGResult<Void>> task = new AsyncTask<Object,Integer,KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... objects) {
                return setPhase(phase);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        AsyncTaskManager.execute(task);
    }


    /**
     * Runs the whole payment on the calling thread and returns only after the payment activity
     * reports back. Calling it on the main thread would block the thread that delivers
     * onActivityResult, so it is called from AsyncTask or broker code instead.
     */
    protected static KGResult<KGKakaoOrder> startPayment(final Activity activity, final String itemCode, final String developerPayload) {
        Logger.i(TAG, "startPayment: " + activity + " : " + itemCode + " : " + developerPayload);

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.startPayment");
        // result is declared outside the try so that the finally block can time and log whichever
        // result was chosen, including one set just before an early return.
        KGResult<KGKakaoOrder> result = null;
        try {
            if (activity == null) {
                result = KGResult.getResult(4000, "activity is null");
                return result;
            }

            // TextUtils.isEmpty rejects both null and "", so an empty itemCode fails with 4000
            // just as a missing one does; developerPayload is checked the same way.
            if (TextUtils.isEmpty(itemCode)) {
                result = KGResult.getResult(4000, "itemCode is null");
                return result;
            }

            if (TextUtils.isEmpty(developerPayload)) {
                result = KGResult.getResult(4000, "developerPayload is null");
                return result;
            }

            // Both payment activities of the SDK must be declared in the app manifest. If either
            // one is missing, the method returns 3000 before any screen is started.
            if (!AndroidManifestUtil.checkActivities(activity, Arrays.asList(KakaoPaymentActivity.class.getName(), ResultOfBankaActivity.class.getName()))) {
                result = KGResult.getResult(3000);
                return result;
            }

            // The advertising id is optional: any RuntimeException while reading it leaves an
            // empty string, and the payment still goes ahead.
            String adid;
            try {
                adid = DeviceUtil.getAdvertisingId(activity);
            } catch (RuntimeException e) {
                adid = "";
            }

            // The lock carries the payment result from the activity-result listener back to this
            // thread: the listener stores a KGResult as the lock's content and then unlocks it.
            final MutexLock resultLock = MutexLock.createLock();
            final KGAuthActivity.KGActivityResultListener resultListener = new KGAuthActivity.KGActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Logger.i(TAG, "onActivityResult: " + requestCode + " : " + resultCode + " : " + data);
                    // Only request code 2001 is handled here; results for any other request code
                    // are ignored and do not end the wait.
                    if (requestCode == 2001) {
                        // 86: payment completed, 87: mapped to error 9001, anything else is passed through
                        if (resultCode == 86) {
                            // These locals shadow the method's itemCode and developerPayload
                            // parameters, so the returned order carries the values the payment
                            // screen sent back in the Intent rather than the ones passed in.
                            String orderId = data.getStringExtra("order_id");
                            String orderToken = data.getStringExtra("order_token");
                            String itemCode = data.getStringExtra("item_code");
                            String developerPayload = data.getStringExtra("developer_Payload");
                            String approvalTime = data.getStringExtra("approval_time");

                            // The user id is read from the locally stored IdP profile when the
                            // result arrives; with no profile it is an empty string.
                            KGIdpProfile idpProfile = KGIdpProfile.getLocalIdpProfile();
                            String kakaoUserId = idpProfile != null ? idpProfile.getIdpUserId() : "";
                            // The public KGKakaoOrder constructor parses the orderId extra into a
                            // long, e.g. "1024" is stored as 1024L.
                            KGResult<KGKakaoOrder> result = KGResult.getSuccessResult(
                                    new KGKakaoOrder(kakaoUserId, orderId, orderToken, itemCode, developerPayload, approvalTime));

                            resultLock.setContent(result);
                        } else if (resultCode == 87) {
                            KGResult<KGKakaoOrder> result = KGResult.getResult(9001);
                            resultLock.setContent(result);
                        } else {
                            KGResult<KGKakaoOrder> result = KGResult.getResult(resultCode);
                            resultLock.setContent(result);
                        }

                        // unlock comes after the if/else chain, so by the time the wait ends for a
                        // 2001 result, one of the three branches has already stored its content.
                        resultLock.unlock();
                    }
                }

                @Override
                public void onDestroy() {

                }
            };
            // adid is assigned in both the try and the catch, so it is not effectively final and
            // cannot be captured by the anonymous class below; finalAdid is the copy the class
            // captures.
            final String finalAdid = adid;
            // The action receives the activity that KGAuthActivity hands in, and that parameter
            // shadows the outer activity; the SDK payment screen is started from it. The player id
            // is read when the action runs, not when startPayment was called.
            KGAuthActivity.KGActivityAction activityAction = new KGAuthActivity.KGActivityAction() {
                @Override
                public void onActivityAction(Activity activity) {
                    String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
                    GameShop.startPayment(activity, itemCode, developerPayload, finalAdid, playerId);
                }
            };

            // The listener is registered before KGAuthActivity starts, so a result that arrives
            // right after launch still reaches it.
            AuthActivityManager.getInstance().addResultListener(resultListener);

            KGAuthActivity.start(activity, activityAction, resultLock);
            // The calling thread waits here until the lock is unlocked.
            resultLock.lock();

            // After the wait, the helper activity tied to this lock is finished and the listener
            // is removed, so later activity results are no longer routed to this completed call.
            AuthActivityManager.getInstance().finishActivity(resultLock);
            AuthActivityManager.getInstance().removeResultListener(resultListener);

            KGResult<KGKakaoOrder> callbackResult = (KGResult<KGKakaoOrder>)resultLock.getContent();
            // The content is null if the wait ends without the listener having stored a result;
            // that case is reported as 9001.
            if (callbackResult == null) {
                result = KGResult.getResult(9001);
                return result;
            } else if (!callbackResult.isSuccess()) {
                result = KGResult.getResult(callbackResult);
                return result;
            }

            result = KGResult.getSuccessResult(callbackResult.getContent());
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            // finally runs after each return above, once result is already set, so timing and call
            // logging also cover early validation failures; convertResultCode receives the same
            // object the method returns.
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Opens the SDK payment history screen and returns as soon as the launch call returns. Nothing
     * waits for the user, so this method needs no lock.
     */
    protected static KGResult<Void> showPaymentListView(final Activity activity) {
        Logger.d(TAG, "showPaymentListView");

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.showPaymentListView");
        KGResult<Void> result = null;
        try {
            if (activity == null) {
                result = KGResult.getResult(4000, "activity is null");
                return result;
            }

            // This screen needs only KakaoPaymentListActivity declared in the manifest; if the
            // declaration is missing, the method returns 3000.
            if (!AndroidManifestUtil.checkActivity(activity, KakaoPaymentListActivity.class.getName())) {
                result = KGResult.getResult(3000);
                return result;
            }

            GameShop.showPaymentListView(activity);

            result = KGResult.getSuccessResult();
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Fetches the orders the SDK reports as incomplete and converts each one into a KGKakaoOrder
     * tagged with the local user id. Like startPayment, it waits on a lock for the SDK callback.
     */
    protected static KGResult<List<KGKakaoOrder>> loadIncompleteOrders() {
        Logger.d(TAG, "loadIncompleteOrders");

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.loadIncompleteOrders");
        KGResult<List<KGKakaoOrder>> result = null;
        try {
            final MutexLock resultLock = MutexLock.createLock();

            GameShop.loadIncompleteOrders(new ResponseCallback<OrderListResponse>() {
                @Override
                public void onSuccess(OrderListResponse orderListResponse) {
                    // onSuccess is split on the response's own isSuccess. A response that reports
                    // failure is turned into a failed KGResult carrying the response's status and
                    // message, just as onFailure carries the error code and message.
                    if (orderListResponse.isSuccess()) {
                        Logger.i(TAG, "GameShop.loadIncompleteOrders.onSuccess: " + orderListResponse);
                        KGResult<OrderListResponse> result = KGResult.getSuccessResult(orderListResponse);
                        resultLock.setContent(result);
                        resultLock.unlock();
                    } else {
                        Logger.i(TAG, "GameShop.loadIncompleteOrders.onFailure: " + orderListResponse);
                        KGResult<OrderListResponse> result = KGResult.getResult(orderListResponse.getStatus(), orderListResponse.getMessage());
                        resultLock.setContent(result);
                        resultLock.unlock();
                    }
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.i(TAG, "GameShop.loadIncompleteOrders.onFailure: " + errorResult);
                    KGResult<OrderListResponse> result = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    resultLock.setContent(result);
                    resultLock.unlock();
                }
            });
            // Waits here until one of the three callback branches has stored its result and
            // unlocked.
            resultLock.lock();

            KGResult<OrderListResponse> callbackResult = (KGResult<OrderListResponse>) resultLock.getContent();
            if (!callbackResult.isSuccess()) {
                result = KGResult.getResult(callbackResult);
                return result;
            }

            // A null order list gives an empty success list, and null entries are skipped; e.g.
            // [order, null, order] yields two KGKakaoOrder objects.
            List<KGKakaoOrder> userOrderList = new ArrayList<>();
            if (callbackResult.getContent().getUserOrderList() != null) {
                for (Order order : callbackResult.getContent().getUserOrderList()) {
                    if (order != null) {
                        // The profile is read on each iteration, and each order gets the id that
                        // is current at that point; with no profile the id is empty.
                        KGIdpProfile idpProfile = KGIdpProfile.getLocalIdpProfile();
                        String kakaoUserId = idpProfile != null ? idpProfile.getIdpUserId() : "";
                        // This uses the private constructor, which stores the Order's fields as
                        // the SDK returns them instead of parsing orderId from text.
                        userOrderList.add(new KGKakaoOrder(kakaoUserId, order));
                    }
                }
            }

            result = KGResult.getSuccessResult(userOrderList);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Reports an order as finished to the SDK, together with the current player id, and waits for
     * the SDK callback; success carries no data.
     */
    protected static KGResult<Void> completeOrder(final String orderId, final String orderToken) {
        Logger.d(TAG, "completeOrder");

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.completeOrder");
        KGResult<Void> result = null;
        try {
            // The lock is created before the argument checks; an early 4000 return simply leaves
            // it unused.
            final MutexLock resultLock = MutexLock.createLock();

            if (TextUtils.isEmpty(orderId)) {
                result = KGResult.getResult(4000, "orderId is null");
                return result;
            }

            if (TextUtils.isEmpty(orderToken)) {
                result = KGResult.getResult(4000, "orderToken is null");
                return result;
            }

            // The player id is read at call time and sent along with the order id and token.
            String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();

            GameShop.completeOrder(new ResponseCallback<CompleteOrderResponse>() {
                @Override
                public void onSuccess(CompleteOrderResponse completeOrderResponse) {
                    // As with incomplete orders, an onSuccess whose response reports failure is
                    // returned as a failure carrying the response's status and message.
                    if (completeOrderResponse.isSuccess()) {
                        Logger.i(TAG, "GameShop.completeOrder.onSuccess: " + completeOrderResponse);
                        KGResult<CompleteOrderResponse> result = KGResult.getSuccessResult();
                        resultLock.setContent(result);
                        resultLock.unlock();
                    } else {
                        Logger.i(TAG, "GameShop.completeOrder.onFailure: " + completeOrderResponse.getStatus() + ", " + completeOrderResponse.getMessage());
                        KGResult<CompleteOrderResponse> result = KGResult.getResult(completeOrderResponse.getStatus(), completeOrderResponse.getMessage());
                        resultLock.setContent(result);
                        resultLock.unlock();
                    }
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.i(TAG, "GameShop.completeOrder.onFailure: " + errorResult);
                    KGResult<CompleteOrderResponse> result = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    resultLock.setContent(result);
                    resultLock.unlock();
                }
            }, orderId, orderToken, playerId);
            resultLock.lock();

            KGResult<CompleteOrderResponse> callbackResult = (KGResult<CompleteOrderResponse>) resultLock.getContent();
            if (!callbackResult.isSuccess()) {
                result = KGResult.getResult(callbackResult);
                return result;
            }

            result = KGResult.getSuccessResult();
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Fetches the coin balance and wraps it together with the local user id.
     */
    protected static KGResult<KGKakaoCoinBalance> loadCoinBalance() {
        Logger.d(TAG, "loadCoinBalance");

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.loadCoinBalance");
        KGResult<KGKakaoCoinBalance> result = null;
        try {
            final MutexLock resultLock = MutexLock.createLock();

            GameShop.loadCoinBalance(new ResponseCallback<CoinBalanceResponse>() {
                @Override
                public void onSuccess(CoinBalanceResponse coinBalanceResponse) {
                    Logger.i(TAG, "GameShop.loadCoinBalance.onSuccess: " + coinBalanceResponse);
                    KGResult<CoinBalanceResponse> result = KGResult.getSuccessResult(coinBalanceResponse);
                    resultLock.setContent(result);
                    resultLock.unlock();
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.i(TAG, "GameShop.loadCoinBalance.onFailure: " + errorResult);
                    KGResult<CoinBalanceResponse> result = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    resultLock.setContent(result);
                    resultLock.unlock();
                }
            });
            // Waits for either callback to store its result and unlock.
            resultLock.lock();

            KGResult<CoinBalanceResponse> callbackResult = (KGResult<CoinBalanceResponse>) resultLock.getContent();
            if (!callbackResult.isSuccess()) {
                result = KGResult.getResult(callbackResult);
                return result;
            }

            CoinBalanceResponse response = callbackResult.getContent();
            Logger.i(TAG, "CoinBalanceResponse: " + response);

            KGIdpProfile idpProfile = KGIdpProfile.getLocalIdpProfile();
            String kakaoUserId = idpProfile != null ? idpProfile.getIdpUserId() : "";
            // KGKakaoCoinBalance copies each field of the SDK's CoinBalance into its own entries,
            // so later reads do not go back to the response.
            result = KGResult.getSuccessResult(new KGKakaoCoinBalance(kakaoUserId, response.getCoinBalance()));
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Passes a phase string to the SDK without waiting on any callback. Only null is rejected, so
     * an empty string reaches GameShop.setPhase, unlike the isEmpty checks in the other methods.
     */
    protected static KGResult<Void> setPhase(final String phase) {
        Logger.d(TAG, "setPhase");

        Stopwatch stopwatch = Stopwatch.start("KGTeltaRixShop.setPhase");
        KGResult<Void> result = null;
        try {
            if (phase == null) {
                result = KGResult.getResult(4000, "phase is null");
                return result;
            }

            GameShop.setPhase(phase);

            result = KGResult.getSuccessResult();
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();
            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }


    /**
     * Order data kept as KGObject entries under fixed string keys; the getters read these keys
     * back and cast them, so the keys written by the constructors and those read by the getters
     * must match.
     */
    public static class KGKakaoOrder extends KGObject {

        /**
         * Java serialization compares this value when it reads a stored instance, so changing it
         * makes instances serialized earlier unreadable.
         */
        private static final long serialVersionUID = -8773386994873751783L;

	    /**
	     * Copies an SDK Order. orderId is stored exactly as getOrderId returns it, and getOrderId
	     * below works only if that stored value is a Long.
	     */
	    private KGKakaoOrder(String kakaoUserId, Order order) {
            put("kakaoUserId", kakaoUserId);
	        put("orderId", order.getOrderId());
	        put("orderToken", order.getOrderToken());
	        put("itemCode", order.getItemCode());
	        put("developerPayload", order.getDeveloperPayload());
	        put("approvalTime", order.getApprovalTime());
        }

	    /**
	     * Builds an order from string values. orderId is parsed so that it is stored as a Long,
	     * e.g. "1024" becomes 1024L; a null or non-numeric value throws NumberFormatException.
	     */
	    public KGKakaoOrder(String kakaoUserId, String orderId, String orderToken, String itemCode, String developerPayload, String approvalTime) {

            put("kakaoUserId", kakaoUserId);
	        put("orderId", Long.parseLong(orderId));
	        put("orderToken", orderToken);
	        put("itemCode", itemCode);
	        put("developerPayload", developerPayload);
	        put("approvalTime", approvalTime);
        }

        public String getKakaoUserId() {
	        return (String) get("kakaoUserId");
        }

	    /**
	     * The cast unboxes the stored value, so it throws if the entry is missing or is not a
	     * Long.
	     */
	    public long getOrderId() {
	        return (long) get("orderId");
        }

	    public String getOrderToken() {
	        return (String) get("orderToken");
        }

	    public String getItemCode() {
	        return (String) get("itemCode");
        }

	    public String getDeveloperPayload() {
	        return (String) get("developerPayload");
        }

	    public String getApprovalTime() {
	        return (String) get("approvalTime");
        }
    }

	/**
	 * Coin balance snapshot kept in KGObject entries. The int getters unbox their entries, so each
	 * key needs an Integer stored under it, or the getter throws.
	 */
	public static class KGKakaoCoinBalance extends KGObject {

        /**
         * Serves the same serialization role as in KGKakaoOrder.
         */
        private static final long serialVersionUID = 3268636376077326744L;

        private KGKakaoCoinBalance(String kakaoUserId, CoinBalance coinBalance) {
            put("kakaoUserId", kakaoUserId);
	        put("amount", coinBalance.getAmount());
	        put("amountPaid", coinBalance.getAmountPaid());
	        put("amountBonus", coinBalance.getAmountBonus());
	        put("amountEvent", coinBalance.getAmountEvent());
	        put("toBeExpired", coinBalance.getToBeExpired());
	        put("checkExpireDay", coinBalance.getCheckExpireDay());
        }

	    public String getKakaoUserId() {
	        return (String) get("kakaoUserId");
        }

        public int getAmount() {
	        return (int) get("amount");
        }

	    public int getAmountPaid() {
	        return (int) get("amountPaid");
        }

	    public int getAmountBonus() {
	        return (int) get("amountBonus");
        }

	    public int getAmountEvent() {
	        return (int) get("amountEvent");
        }

	    /**
	     * Unchecked cast of the toBeExpired entry, which was stored as CoinBalance.getToBeExpired
	     * returned it.
	     */
	    public Map<String, Integer> getToBeExpired() {
	        return (Map<String, Integer>) get("toBeExpired");
        }

	    public int getCheckExpireDay() {
	        return (int) get("checkExpireDay");
        }


    }


    /**
     * Each handler calls a blocking method directly, on whatever thread the broker uses, sends the
     * Firebase event (except for setPhase), and wraps the result again: failures through
     * KGResult.getResult, successes as the bare content or a single-entry map.
     */
    private static void initInterfaceBroker() {

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.startPayment", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                // Parameters are cast to String, so a non-String value throws ClassCastException
                // here, before the shop method's own try block runs.
                KGResult<KGKakaoOrder> result = startPayment(activity, (String) interfaceRequest.getParameter("itemCode")
                        , (String) interfaceRequest.getParameter("developerPayload"));
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "startPayment", result);
                if (!result.isSuccess()) {
                    // A failed result is wrapped again so that its type fits the handler's
                    // KGResult<?> return.
                    return KGResult.getResult(result);
                }
                return KGResult.getSuccessResult(result.getContent());
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.showPaymentListView", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                KGResult<Void> result = showPaymentListView(activity);
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "showPaymentListView", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }
                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.loadIncompleteOrders", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                KGResult<List<KGKakaoOrder>> result = loadIncompleteOrders();
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadIncompleteOrders", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }
                List<KGKakaoOrder> userOrderList = result.getContent();
                // The list is put under the key userOrderList in a LinkedHashMap, so the broker
                // response is an object with one entry rather than a bare list.
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("userOrderList", userOrderList);
                return KGResult.getSuccessResult(map);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.completeOrder", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                // orderId comes in as a String parameter, so broker callers send it as text even
                // though KGKakaoOrder exposes it as a number.
                KGResult<Void> result = completeOrder((String) interfaceRequest.getParameter("orderId")
                        , (String) interfaceRequest.getParameter("orderToken"));
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "completeOrder", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }
                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.loadCoinBalance", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                KGResult<KGKakaoCoinBalance> result = loadCoinBalance();
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadCoinBalance", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }
                KGKakaoCoinBalance coinBalance = result.getContent();
                Map<String, Object> map = new LinkedHashMap<>();
                // Likewise, the balance is put under the key coinBalance instead of being returned
                // directly.
                map.put("coinBalance", coinBalance);
                return KGResult.getSuccessResult(map);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.setPhase", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                // If getParameter yields null for phase, setPhase returns its 4000 result, and
                // that result is passed on here as a failure.
                KGResult<Void> result = setPhase((String) interfaceRequest.getParameter("phase"));
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }
                return KGResult.getSuccessResult();
            }
        });
    }
}
