/*
 * Exposes in-game shop payment operations (start a purchase, show the purchase list, load
 * unfinished orders, complete an order, read coin balance, set a phase) in two ways: as public
 * methods with callbacks, and as broker handlers keyed by URI strings. Each public method runs its
 * private synchronous overload inside an AsyncTask handed to KakaoThreadBridge and passes the
 * KGResult to the callback in onPostExecute. The private overloads validate arguments, call
 * kakaoLogin to start the core and sign in when needed, then delegate to KGTeltaRixShop, turning
 * any thrown exception into code 4001. The broker handlers registered by initialize call the same
 * private overloads directly, on the caller's thread. Shared state lives in the CoreManager
 * singleton: started and authorized flags plus a stored activity.
 */
package com.teltarix;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltarix.auth.AuthImpl;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;
import com.teltarix.server.InhouseGWService;
import com.teltarix.util.AndroidManifestUtil;
import com.safedk.android.internal.partials.KakaoThreadBridge;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so callers never create an instance; every public method returns
 * immediately and reports through its callback.
 */
public class KGGameShopPayment {

    private static final String TAG = "KGGameShopPayment";

    static void initialize() {
        initInterfaceBroker();
    }

    /**
     * 인앱결제를 시작합니다. 결제가 완료된 {@link KGTeltaRixShop.KGKakaoOrder}는 getContent()를 통해서 전달됩니다. <br/>
     * 이후 {@link KGGameShopPayment#completeOrder(String, String, KGResultCallback)} 를 호출하여 결제 완료 처리를 합니다.
     *
     * @param activity Android Activity 객체
     * @param itemCode 카카오 게임샵에 등록된 상품 코드
     * @param developerPayload 게임사에서 지정한 별도 문자열
     * @param callback 결과 객체
     */
    public static void startPayment(final Activity activity,
                                    final String itemCode,
                                    final String developerPayload,
                                    final KGResultCallback<KGTeltaRixShop.KGKakaoOrder> callback) {
        Logger.d(TAG, "[startPayment]");
        // The three-argument call in doInBackground resolves to the private synchronous overload,
        // not back to this method, because the callback parameter is absent; the login and the
        // shop call therefore run off the main thread.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<KGTeltaRixShop.KGKakaoOrder>>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected KGResult<KGTeltaRixShop.KGKakaoOrder> doInBackground(Object... params) {
                return startPayment(activity, itemCode, developerPayload);
            }

            @Override
            protected void onPostExecute(KGResult<KGTeltaRixShop.KGKakaoOrder> result) {
                // With a null callback the operation still runs fully, but its result is dropped
                // and not even logged.
                if (callback != null) {
                    Logger.d(TAG, "[startPayment] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 구매내역 화면을 띄웁니다.
     *
     * @param activity Android Activity 객체
     * @param callback 결과 객체
     */
    public static void showPaymentListView(final Activity activity,
                                           final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[showPaymentListView]");
        // Same pattern as startPayment: the list screen is opened from the background step and
        // only the outcome is delivered.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return showPaymentListView(activity);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[showPaymentListView] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 지급 완료 처리되지 않은 구매 내역을 불러옵니다. <br/>
     * 지급 완료 처리를 위해 {@link KGGameShopPayment#completeOrder(String, String, KGResultCallback)} 을 호출합니다. <br/>
     *
     * @param activity Android Activity 객체
     * @param callback 결과 객체
     */
    public static void loadIncompleteOrders(final Activity activity,
                                            final KGResultCallback<List<KGTeltaRixShop.KGKakaoOrder>> callback) {
        Logger.d(TAG, "[loadIncompleteOrders]");
        // The background step never shows a login screen (kakaoLogin is called with showLogin
        // false), so a signed-out user gets a 401 failure here instead of a prompt.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<List<KGTeltaRixShop.KGKakaoOrder>>>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected KGResult<List<KGTeltaRixShop.KGKakaoOrder>> doInBackground(Object... params) {
                return loadIncompleteOrders(activity);
            }

            @Override
            protected void onPostExecute(KGResult<List<KGTeltaRixShop.KGKakaoOrder>> result) {
                if (callback != null) {
                    Logger.d(TAG, "[loadIncompleteOrders] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 결제 완료 및 지급 완료 처리합니다.
     *
     * @param orderId 구매 아이템의 고유번호
     * @param orderToken 구매 아이템의 주문 토큰
     * @param callback 결과 객체
     */
    public static void completeOrder(final String orderId,
                                     final String orderToken,
                                     final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[completeOrder]");
        // Runs the order completion off the main thread; no activity is passed along, so the login
        // step falls back to the activity stored in CoreManager.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return completeOrder(orderId, orderToken);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[completeOrder] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Coin과 Point 잔액을 불러옵니다.<br/>
     * @param activity Android Activity 객체
     * @param callback 결과를 반환하기 위한 콜백
     */
    public static void loadCoinBalance(final Activity activity, final KGResultCallback<KGTeltaRixShop.KGKakaoCoinBalance> callback) {
        Logger.d(TAG, "[loadCoinBalance]");
        // Background step signs in with a login prompt if needed, then reads the balance.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<KGTeltaRixShop.KGKakaoCoinBalance>>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected KGResult<KGTeltaRixShop.KGKakaoCoinBalance> doInBackground(Object... params) {
                return loadCoinBalance(activity);
            }

            @Override
            protected void onPostExecute(KGResult<KGTeltaRixShop.KGKakaoCoinBalance> result) {
                if (callback != null) {
                    Logger.d(TAG, "[loadCoinBalance] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Phase를 결제 라이브러리에 전달합니다.
     * @param phase Phase의 이름
     * @param callback 처리 결과를 수신하기 위한 콜백 인터페이스
     */
    public static void setPhase(final String phase, final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[setPhase]");
        // The background step does no login, only forwards the phase name.
        KakaoThreadBridge.asyncTaskExecute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return setPhase(phase);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[setPhase] callback: " + result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Makes sure the core is started and the user is authorized, returning success or the first
     * failing result. Example: called with a null activity while the core is not started and
     * CoreManager has no stored activity, it returns 4002 without starting anything.
     */
    private static KGResult<Void> kakaoLogin(Activity activity, boolean showLogin) {
        if (!CoreManager.getInstance().isStarted()) {
            // A null activity is replaced only on the not-started path; when the core is already
            // running, the given activity, null or not, is passed on unchanged.
            if (activity == null) {
                if (CoreManager.getInstance().getActivity() != null) {
                    activity = CoreManager.getInstance().getActivity();
                } else {
                    return KGResult.getResult(4002);
                }
            }

            // Game-shop-only mode is set before CoreImpl.start so the start sees it; the ADID
            // update runs only after a successful start.
            CoreManager.getInstance().setIsGameShopPaymentOnly();
            KGResult<Void> initResult = CoreImpl.start(activity);
            if(!initResult.isSuccess()) {
                return KGResult.getResult(initResult);
            }
            InhouseGWService.updateADID(activity);
        }

        // With showLogin true an unauthorized user goes through AuthImpl.loginWithoutUI with the
        // Kakao IdP code; with false the call fails at once with 4010 and the description "No
        // AutoLoginData.".
        if(!CoreManager.getInstance().isAuthorized()) {
            if (showLogin) {
                KGResult<Void> result = AuthImpl.loginWithoutUI(activity, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false);
                if (!result.isSuccess())
                    return KGResult.getResult(result);
            } else {
                return KGResult.getResult(4010, "No AutoLoginData.");
            }
        }

        return KGResult.getSuccessResult();
    }

    private static KGResult<KGTeltaRixShop.KGKakaoOrder> startPayment(Activity activity,
                                                                       String itemCode,
                                                                       String developerPayload) {
        Logger.i(TAG, "startPayment: " + activity + " : " + itemCode + " : " + developerPayload);

        // Checks run in this order and the first failure wins, each with code 4000;
        // TextUtils.isEmpty treats null and "" alike, so both are rejected.
        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        } else if(TextUtils.isEmpty(itemCode)) {
            return KGResult.getResult(4000, "itemCode is empty");
        } else if(TextUtils.isEmpty(developerPayload)) {
            return KGResult.getResult(4000, "developerPayload is empty");
        }

        // Login failures are collapsed: 9001 keeps its code as "User Canceled.", any other code
        // becomes 401 with the login description appended, e.g. 4010 turns into 401 "Auth failure:
        // No AutoLoginData.".
        KGResult<Void> loginResult = kakaoLogin(activity, true);
        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            }
            return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
        }

        // Any exception from the shop layer is logged and returned as code 4001 carrying the
        // exception text, so the callback still receives a result.
        try {
            return KGTeltaRixShop.startPayment(activity, itemCode, developerPayload);
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    private static KGResult<Void> showPaymentListView(Activity activity) {
        Logger.d(TAG, "showPaymentListView");

        // The manifest check comes before login, so a missing KakaoPaymentListActivity declaration
        // returns 3000 without ever prompting the user to sign in.
        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        } else if (!AndroidManifestUtil.checkActivity(activity, "KakaoPaymentListActivity")) {
            return KGResult.getResult(3000);
        }

        KGResult<Void> loginResult = kakaoLogin(activity, true);
        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            }
            return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
        }

        try {
            return KGTeltaRixShop.showPaymentListView(activity);
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    private static KGResult<List<KGTeltaRixShop.KGKakaoOrder>> loadIncompleteOrders(Activity activity) {
        Logger.d(TAG, "loadIncompleteOrders");

        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }

        // showLogin is false: this only works when the user is already authorized, since an
        // unauthorized user yields 4010, which is returned as 401.
        KGResult<Void> loginResult = kakaoLogin(activity, false);
        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            }
            return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
        }

        try {
            return KGTeltaRixShop.loadIncompleteOrders();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    private static KGResult<Void> completeOrder(String orderId,
                                                String orderToken) {
        Logger.d(TAG, "completeOrder");

        // Both identifiers must be non-empty; orderId is checked first, so when both are empty the
        // message names orderId.
        if(TextUtils.isEmpty(orderId)) {
            return KGResult.getResult(4000, "orderId is empty");
        } else if(TextUtils.isEmpty(orderToken)) {
            return KGResult.getResult(4000, "orderToken is empty");
        }

        // No activity is available here, so when the core is not yet started it can start only
        // with the activity stored by an earlier call; without one, 4002 is returned as "You have
        // to call other APIs first.".
        KGResult<Void> loginResult = kakaoLogin(null, false);
        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else if (loginResult.getCode() == 4002) {
                return KGResult.getResult(4002, "You have to call other APIs first.");
            }
            return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
        }

        try {
            return KGTeltaRixShop.completeOrder(orderId, orderToken);
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    /**
     * Coin과 Point 잔액을 불러옵니다.<br/>
     * @param activity Android Activity 객체
     * @return 결과 객체
     */
    private static KGResult<KGTeltaRixShop.KGKakaoCoinBalance> loadCoinBalance(Activity activity) {
        Logger.d(TAG, "loadCoinBalance");

        // No activity check precedes login here; kakaoLogin substitutes the stored activity only
        // when the core has not started.
        KGResult<Void> loginResult = kakaoLogin(activity, true);
        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            }
            return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
        }

        try {
            return KGTeltaRixShop.loadCoinBalance();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    /**
     * Phase를 결제 라이브러리에 전달합니다.
     * @param phase Phase의 이름
     * @return 처리 결과를 반환합니다.
     */
    private static KGResult<Void> setPhase(String phase) {
        // Needs no login; the empty check sits inside the try, and both null and "" produce 4000
        // "phase is null".
        Logger.d(TAG, "setPhase");
        try {
            if(TextUtils.isEmpty(phase)) {
                return KGResult.getResult(4000, "phase is null");
            }
            // KGTeltaRixShop.setPhase returns nothing here, so success is reported whenever it
            // does not throw.
            KGTeltaRixShop.setPhase(phase);
            return KGResult.getSuccessResult();
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }

    private static void initInterfaceBroker() {
        // Zinny://GameShopPayment.startPayment
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.startPayment", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    String itemCode = (String) interfaceRequest.getParameter("itemCode");
                    String developerPayload = (String) interfaceRequest.getParameter("developerPayload");

                    KGResult<KGTeltaRixShop.KGKakaoOrder> result = startPayment(activity, itemCode, developerPayload);
                    // A failure is rewrapped with KGResult.getResult so its code and description
                    // carry over under the wildcard result type; success forwards the order as
                    // content.
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    return KGResult.getSuccessResult(result.getContent());
                }
            });
        }

        // Zinny://GameShopPayment.showPaymentListView
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.showPaymentListView", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    // The handler uses the activity supplied by the broker, so the same manifest
                    // check and login rules apply as for the public method.
                    KGResult<Void> result = showPaymentListView(activity);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    return KGResult.getSuccessResult();
                }
            });
        }

        // Zinny://GameShopPayment.loadIncompleteOrders
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.loadIncompleteOrders", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    KGResult<List<KGTeltaRixShop.KGKakaoOrder>> result = loadIncompleteOrders(activity);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    // The order list is wrapped in a map under "userOrderList" rather than
                    // returned bare; LinkedHashMap keeps insertion order.
                    List<KGTeltaRixShop.KGKakaoOrder> orderList = result.getContent();

                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("userOrderList", orderList);
                    return KGResult.getSuccessResult(map);
                }
            });
        }

        // Zinny://GameShopPayment.completeOrder
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.completeOrder", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    // orderId and orderToken come from request parameters of the same names; empty
                    // values are rejected by completeOrder with 4000.
                    String orderId = (String) interfaceRequest.getParameter("orderId");
                    String orderToken = (String) interfaceRequest.getParameter("orderToken");

                    KGResult<Void> result = completeOrder(orderId, orderToken);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    return KGResult.getSuccessResult();
                }
            });
        }

        // Zinny://GameShopPayment.loadCoinBalance
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.loadCoinBalance", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    KGResult<KGTeltaRixShop.KGKakaoCoinBalance> result = loadCoinBalance(activity);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    // The balance is wrapped in a map under "coinBalance", matching the shape used
                    // for the order list.
                    KGTeltaRixShop.KGKakaoCoinBalance coinBalance = result.getContent();

                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("coinBalance", coinBalance);
                    return KGResult.getSuccessResult(map);
                }
            });
        }

        // Zinny://GameShopPayment.setPhase
        {
            InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.setPhase", new InterfaceBrokerHandler.InterfaceBroker() {
                @Override
                public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {
                    // The phase comes from the "phase" parameter; an empty value fails with 4000
                    // before the shop layer is reached.
                    String phase = (String) interfaceRequest.getParameter("phase");
                    KGResult<Void> result = setPhase(phase);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    return KGResult.getSuccessResult();
                }
            });
        }
    }
}
