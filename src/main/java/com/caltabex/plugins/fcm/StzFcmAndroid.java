/*
 * Bridges Unity and Firebase Cloud Messaging. Unity passes a JSON request with an action field to
 * sendMessageToNative or execute, and process runs the matching action on the activity's UI
 * thread. The reply goes back as JSON through UnitySendMessage to a fixed Unity object and method.
 * INITIALIZE subscribes to a messaging topic when a stored token exists, and GET_FCM_TOKEN returns
 * the stored token. Firebase calls go through static helpers that return null when SafeDK has the
 * SDK disabled and time the call otherwise.
 */
package com.caltabex.plugins.fcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.caltabex.plugins.fcm.util.StorageUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class StzFcmAndroid {
    /**
     * Names of the actions Unity can request; process compares the request's action field against
     * these strings.
     */
    public class Action {
        public static final String INITIALIZE = "INITIALIZE";
        public static final String GET_FCM_TOKEN = "GET_FCM_TOKEN";

        /**
         * JSON keys shared by requests and replies.
         */
        public class Param {
            public static final String action = "action";
            public static final String main_activity_name = "main_activity_name";
            public static final String result = "result";
            public static final String error = "error";
            public static final String registration_id = "registration_id";
            public static final String status = "status";
        }
    }

    /**
     * Class.toString prefixes the name with "class ", so log lines carry that full form.
     */
    private static final String TAG = StzFcmAndroid.class.toString();
    /**
     * Unity receives every reply on this object name, with successes at UNITY_RESPONSE_METHOD and
     * failures at UNITY_ERROR_METHOD.
     */
    private static final String UNITY_RESPONSE_CLASS = "CaltabexFcmHandler";
    private static final String UNITY_RESPONSE_METHOD = "OnFcmResponseComplete";
    private static final String UNITY_ERROR_METHOD = "OnFcmResponseError";

    /**
     * Set lazily by createInstance and then reused; nothing in this class resets it.
     */
    public static StzFcmAndroid instance = null;
    public static String createInstance() {
        if (instance == null) {
            instance = new StzFcmAndroid();
        }

        // Returns the fixed string "instance" in both cases; the object itself is reached through
        // the static field.
        return "instance";
    }

    public void execute(Activity activity, String json) {
        // Malformed JSON is only logged, so Unity gets neither a success nor an error reply for
        // that request.
        try {
            JSONObject jsonObj = new JSONObject(json);
            process(activity, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendSuccess(final String actionName, JSONObject jsonResult) {
        JSONObject retJsonObj = new JSONObject();
        try {
            retJsonObj.put(Action.Param.action, actionName);

            // A null result becomes an empty object so Unity always finds a result key, e.g.
            // INITIALIZE replies {"action":"INITIALIZE","result":{}}.
            if (jsonResult == null) {
                jsonResult = new JSONObject();
            }

            retJsonObj.put(Action.Param.result, jsonResult);

            sendMessageToUnity(UNITY_RESPONSE_CLASS, UNITY_RESPONSE_METHOD, retJsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors sendSuccess, but delivers to UNITY_ERROR_METHOD with the payload under the error
     * key.
     */
    public void sendError(final String actionName, JSONObject errorJson) {
        JSONObject retJsonObj = new JSONObject();
        try {
            retJsonObj.put(Action.Param.action, actionName);
            retJsonObj.put(Action.Param.error, errorJson);

            sendMessageToUnity(UNITY_RESPONSE_CLASS, UNITY_ERROR_METHOD, retJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void process(final Activity inActivity, final JSONObject action) {
        // optString yields an empty string when the key is absent, so actionName is never null. A
        // missing or unknown action matches neither branch and sends no reply.
        final String actionName = action.optString(Action.Param.action);

        // The reply is sent from inside this Runnable, after execute has already returned to its
        // caller.
        inActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( actionName.equals(Action.INITIALIZE) ) {
                    // 여기서 구독 처리함.
                    String token = StorageUtil.getToken(inActivity.getApplicationContext());
                    Log.d(TAG, "INITIALIZE Token : [" + token + "]");

                    // With no stored token the subscription is skipped, but INITIALIZE still
                    // reports success below.
                    if(token == null || token.isEmpty() == true) {
                        // Do nothing
                    }
                    else {
                        FirebaseMessaging firebaseMessagingInstance = null;
                        // A getInstance failure is only logged. A null instance, whether from here
                        // or from a disabled SDK, skips the subscription without changing the
                        // reply.
                        try {
                            firebaseMessagingInstance = safedk_FirebaseMessaging_getInstance_6d1bd71b950e9bd5e8aef880a1d7ff6e();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (firebaseMessagingInstance != null) {
                            // The returned Task is dropped, so success goes to Unity without
                            // waiting for the subscription to finish.
                            safedk_FirebaseMessaging_subscribeToTopic_92da8d47e4510578bb3447bb5bd9ed81(firebaseMessagingInstance, "caltabex");
                        }
                    }

                    sendSuccess(Action.INITIALIZE, null);
                } else if ( actionName.equals(Action.GET_FCM_TOKEN) ) {
                    String token = StorageUtil.getToken(inActivity.getApplicationContext());
                    Log.d(TAG, "Token : [" + token + "]");
                    JSONObject tokenData = new JSONObject();
                    try {
                        // The token is put as read, without the empty check INITIALIZE applies;
                        // with Android's JSONObject a null value leaves registration_id out of the
                        // reply.
                        tokenData.put(Action.Param.status, "1");
                        tokenData.put(Action.Param.registration_id, token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendSuccess(Action.GET_FCM_TOKEN, tokenData);
                }
            }
        });
    }

    // Returns null when SafeDK has the messaging SDK disabled.
    public static FirebaseMessaging safedk_FirebaseMessaging_getInstance_6d1bd71b950e9bd5e8aef880a1d7ff6e() {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/FirebaseMessaging;->getInstance()Lcom/google/firebase/messaging/FirebaseMessaging;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return null;
        }
        // Timing opens under the SDK package name and closes by call signature alone, so the
        // measure covers only the getInstance call.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/FirebaseMessaging;->getInstance()Lcom/google/firebase/messaging/FirebaseMessaging;");
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        stats.stopMeasure("Lcom/google/firebase/messaging/FirebaseMessaging;->getInstance()Lcom/google/firebase/messaging/FirebaseMessaging;");
        return messaging;
    }

    // Skips the subscription and returns null when SafeDK has the messaging SDK disabled.
    public static Task safedk_FirebaseMessaging_subscribeToTopic_92da8d47e4510578bb3447bb5bd9ed81(FirebaseMessaging messaging,
            String topic) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/FirebaseMessaging;->subscribeToTopic(Ljava/lang/String;)Lcom/google/android/gms/tasks/Task;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/FirebaseMessaging;->subscribeToTopic(Ljava/lang/String;)Lcom/google/android/gms/tasks/Task;");
        // The subscription completes asynchronously; the helper returns the Task without waiting
        // on it.
        Task<Void> task = messaging.subscribeToTopic(topic);
        stats.stopMeasure("Lcom/google/firebase/messaging/FirebaseMessaging;->subscribeToTopic(Ljava/lang/String;)Lcom/google/android/gms/tasks/Task;");
        return task;
    }

    /**
     * UnitySendMessage addresses a Unity object and method by name and passes the message string.
     */
    public void sendMessageToUnity(final String inClassName, final String inMethodName, final String inMessage) {
        UnityPlayer.UnitySendMessage(inClassName, inMethodName, inMessage);
    }

    /**
     * Entry point used from Unity. It always targets UnityPlayer.currentActivity, so that activity
     * must be non-null when this is called.
     */
    public void sendMessageToNative(String inJsonMsg)
    {
        execute(UnityPlayer.currentActivity, inJsonMsg);
    }
}
