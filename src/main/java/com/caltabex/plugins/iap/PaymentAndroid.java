/*
 * Bridges JSON commands from the Unity side to the billing activity and sends results back through
 * UnitySendMessage. createInstance stores the main activity and creates the singleton.
 * sendPaymentMessageToNative parses a command, and process dispatches on its action on the UI
 * thread. INITIALIZE has to come first: it fills the handlers map whose entries process assigns to
 * Payment.responseHandler, and those handlers forward each result wrapped with its action name.
 * The history-clearing actions run directly and start no activity.
 */
package com.caltabex.plugins.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltabex.plugins.iap.util.StorageUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAndroid {
    /**
     * Target object and method names passed to UnitySendMessage; the Unity side must have an
     * object and methods with these names.
     */
    private static final String UNITY_RESPONSE_CLASS = "PaymentResponseHandler";
    private static final String UNITY_RESPONSE_METHOD = "OnPaymentResponseComplete";
    private static final String UNITY_ERROR_METHOD = "OnPaymentResponseError";

    private static final String TAG = PaymentAndroid.class.toString();

    /**
     * Static and overwritten on every createInstance call, so commands always run against the most
     * recently given activity.
     */
    private static Activity _mainActivity = null;
    // response handlers by action name
    private HashMap<String, PaymentResponseHandler> handlers = new HashMap<String, PaymentResponseHandler>();

    /**
     * singleton
     */
    public static PaymentAndroid instance = null;

    /**
     * Returns a fixed string rather than the object; callers reach the singleton through the
     * public instance field.
     */
    public static String createInstance(Activity mainActivity) {
        _mainActivity = mainActivity;
        if (instance == null) {
            instance = new PaymentAndroid();
        }
        return "instance";
    }

    public void sendPaymentMessageToNative(String jsonMessage) {
        execute(_mainActivity, jsonMessage);
    }

    /**
     * Rebuilds the map with one handler per activity-backed action, then reports INITIALIZE with a
     * null result. Each handler only forwards to sendSuccess or sendError under its own action
     * name, so the Unity side can tell responses apart.
     */
    private void initialize(final Activity inActivity) {
        handlers.clear();
        inActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "initialize...");
                Context context = inActivity.getApplicationContext();

                handlers.put("PURCHASE", new PaymentResponseHandler(context) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete(int statusCode, JSONObject json) {
                        sendSuccess("PURCHASE", json);
                    }

                    @Override
                    public void onError(int statusCode, JSONObject json) {
                        sendError("PURCHASE", json);
                    }
                });

                handlers.put("CHECK_UNFINISHED_PAYMENT", new PaymentResponseHandler(context) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete(int statusCode, JSONObject json) {
                        sendSuccess("CHECK_UNFINISHED_PAYMENT", json);
                    }

                    @Override
                    public void onError(int statusCode, JSONObject json) {
                        sendError("CHECK_UNFINISHED_PAYMENT", json);
                    }
                });


                handlers.put("GET_PRODUCT_INFO", new PaymentResponseHandler(context) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete(int statusCode, JSONObject json) {
                        sendSuccess("GET_PRODUCT_INFO", json);
                    }

                    @Override
                    public void onError(int statusCode, JSONObject json) {
                        sendError("GET_PRODUCT_INFO", json);
                    }
                });

                sendSuccess("INITIALIZE", null);
            }

        });
    }

    /**
     * Malformed JSON is only logged, and no error reaches the Unity side.
     */
    public void execute(Activity activity, String paramsString) {
        JSONObject inParam;

        try {
            inParam = new JSONObject(paramsString);
            process(activity, inParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    /**
     * Wraps the result as an action plus a "result" key. For INITIALIZE, json is null, and
     * JSONObject.put with a null value removes the key, so only the action is sent.
     */
    public void sendSuccess(String action, JSONObject json) {
        JSONObject jsonWrap = new JSONObject();
        try {
            jsonWrap.put(PaymentStringKey.action, action);
            jsonWrap.put("result", json);
            Log.d(TAG, "sendSuccess: " + jsonWrap.toString());
            UnityPlayer.UnitySendMessage(UNITY_RESPONSE_CLASS, UNITY_RESPONSE_METHOD, jsonWrap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same wrapping under an "error" key and sends it to the error method; unlike
     * sendSuccess, it is not logged.
     */
    public void sendError(String action, JSONObject json) {
        JSONObject jsonWrap = new JSONObject();
        try {
            jsonWrap.put(PaymentStringKey.action, action);
            jsonWrap.put("error", json);
            UnityPlayer.UnitySendMessage(UNITY_RESPONSE_CLASS, UNITY_ERROR_METHOD, jsonWrap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is looked up before branching, so an action with no registered handler,
     * INITIALIZE included, sets Payment.responseHandler to null. Unknown actions do nothing else.
     */
    protected void process(final Activity inActivity, final JSONObject inParam) {
        final String actionName = inParam.optString(PaymentStringKey.action);
        inActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Payment.responseHandler = handlers.get(actionName);
                if (actionName.equals("INITIALIZE")) {
                    initialize(inActivity);
                } else if (actionName.equals("PURCHASE")) {
                    try {
                        // Payment.buyStart reads these extras. optString turns missing fields into
                        // empty strings, so itemType is never null there.
                        Intent intent = new Intent(inActivity, Payment.class);
                        intent.putExtra(PaymentStringKey.action, actionName);
                        intent.putExtra("itemId", inParam.optString("itemId"));
                        intent.putExtra("itemType", inParam.optString("itemType"));
                        intent.putExtra("extraData", inParam.optString("extraData"));
                        inActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (actionName.equals("CHECK_UNFINISHED_PAYMENT")) {
                    try {
                        Intent intent = new Intent(inActivity, Payment.class);
                        intent.putExtra(PaymentStringKey.action, actionName);
                        inActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (actionName.equals("CLEAR_HISTORY_ALL")) {
                    // Runs here directly and sends no response to the Unity side.
                    StorageUtil.clearDataAll(inActivity);
                } else if (actionName.equals("CLEAR_HISTORY")) {
                    StorageUtil.clearData(inActivity, inParam.optString("orderId"));
                } else if (actionName.equals("GET_PRODUCT_INFO")) {
                    try {
                        Intent intent = new Intent(inActivity, Payment.class);
                        intent.putExtra(PaymentStringKey.action, actionName);
                        // Passed as JSON array strings for Payment.getProductInfo to parse; a
                        // missing field becomes an empty string.
                        intent.putExtra("itemIds", inParam.optString("itemIds"));
                        intent.putExtra("subsIds", inParam.optString("subsIds"));
                        inActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Payment calls this for activity results that IabHelper does not handle; the body is empty,
     * so nothing happens here.
     */
    public void activityResult(Activity activity, int requestCode,
                               int resultCode, Intent data) {

    }
}
