/*
 * Receives Firebase messaging callbacks for the app. A new registration token is passed to
 * StorageUtil.saveToken, and StzFcmAndroid reads tokens through StorageUtil.getToken; incoming
 * messages are only logged. Each override first runs the base FirebaseMessagingService behaviour
 * through a static helper that skips it when SafeDK has the SDK disabled and times it otherwise.
 * The helpers reach the base methods through private super$ methods, since a static method cannot
 * call super directly.
 */
package com.caltabex.plugins.fcm.service;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.caltabex.plugins.fcm.util.StorageUtil;

public class StzFirebaseInstanceIDService extends FirebaseMessagingService {
	private static final String TAG = "Caltabex";

    /**
     * Reports construction to SafeDK's timing. A measure keyed by SDK and constructor signature is
     * started only if the SDK is enabled, then stopped by signature.
     */
    public StzFirebaseInstanceIDService() {
        super();
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/caltabex/plugins/fcm/service/StzFirebaseInstanceIDService;-><init>()V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/caltabex/plugins/fcm/service/StzFirebaseInstanceIDService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.messaging|Lcom/caltabex/plugins/fcm/service/StzFirebaseInstanceIDService;-><init>()V");
        stats.stopMeasure("Lcom/caltabex/plugins/fcm/service/StzFirebaseInstanceIDService;-><init>()V");
    }

    @Override
    public void onNewToken(String token) {
        // The base handler runs before the token is saved. If SafeDK has the SDK disabled, the
        // handler is skipped but the token is still saved.
        safedk_FirebaseMessagingService_onNewToken_af6f76e878c310de398844af6503dbc0(this, token);
        Log.d(TAG, "[StzFirebaseInstanceIDService] onTokenRefresh token: " + token);
        // Uses the default FirebaseApp's application context, rather than the service itself, as
        // the storage context.
        StorageUtil.saveToken(FirebaseApp.getInstance().getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Apart from the base handling and a log line, received messages are not processed here.
        safedk_FirebaseMessagingService_onMessageReceived_499896d70ef1fc5b5b135de4107aca72(this, message);
        Log.d(TAG, "[StzFirebaseInstanceIDService] Message Received");
    }

    // Calls the base implementation only when SafeDK has the messaging SDK enabled.
    public static void safedk_FirebaseMessagingService_onMessageReceived_499896d70ef1fc5b5b135de4107aca72(FirebaseMessagingService service,
            RemoteMessage message) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/FirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/FirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
        ((StzFirebaseInstanceIDService) service).super$onMessageReceived(message);
        stats.stopMeasure("Lcom/google/firebase/messaging/FirebaseMessagingService;->onMessageReceived(Lcom/google/firebase/messaging/RemoteMessage;)V");
    }

    // Calls the base implementation only when SafeDK has the messaging SDK enabled.
    public static void safedk_FirebaseMessagingService_onNewToken_af6f76e878c310de398844af6503dbc0(FirebaseMessagingService service,
            String token) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
        ((StzFirebaseInstanceIDService) service).super$onNewToken(token);
        stats.stopMeasure("Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
    }

    /**
     * These private bridges exist because super calls are only legal inside instance methods of
     * this class, so the static helpers call these instead.
     */
    private void super$onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    private void super$onNewToken(String token) {
        super.onNewToken(token);
    }
}
