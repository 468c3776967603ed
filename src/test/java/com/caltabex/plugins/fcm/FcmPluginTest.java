/*
 * Drives the FCM plugin as Unity does: a token handed to the instance-ID service must come back in
 * the GET_FCM_TOKEN reply, and INITIALIZE must subscribe to the topic and echo an empty result.
 * Replies are read from UnityPlayer.sentMessages, each entry holding the receiving object, the
 * method and the JSON payload in that order.
 */
package com.caltabex.plugins.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.caltabex.plugins.fcm.service.StzFirebaseInstanceIDService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FcmPluginTest {

    @Test
    public void newTokenIsStoredReportedToUnityAndInitializeSubscribes() throws Exception {
        // The activity is built first and the token is stored before createInstance runs.
        Robolectric.buildActivity(FabricNativeActivity.class).setup();
        Robolectric.setupService(StzFirebaseInstanceIDService.class).onNewToken("token-1");
        StzFcmAndroid.createInstance();

        // Cleared so that index 0 holds the GET_FCM_TOKEN reply and index 1 the INITIALIZE reply.
        UnityPlayer.sentMessages.clear();
        StzFcmAndroid.instance.sendMessageToNative("{\"action\":\"GET_FCM_TOKEN\"}");
        assertEquals("CaltabexFcmHandler", UnityPlayer.sentMessages.get(0)[0]);
        assertEquals("OnFcmResponseComplete", UnityPlayer.sentMessages.get(0)[1]);
        JSONObject result = new JSONObject(UnityPlayer.sentMessages.get(0)[2]).getJSONObject("result");
        // The status comes back as the string "1", not as a number.
        assertEquals("1", result.getString("status"));
        assertEquals("token-1", result.getString("registration_id"));

        StzFcmAndroid.instance.sendMessageToNative("{\"action\":\"INITIALIZE\"}");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("caltabex"));
        assertEquals("{\"action\":\"INITIALIZE\",\"result\":{}}", UnityPlayer.sentMessages.get(1)[2]);
    }
}
