package com.teltarix.server;

import android.app.Activity;

import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.server.openapi.OpenApiService;
import com.teltarix.util.DeviceUtil;
import com.teltarix.util.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game server's in-house gateway: agreements, tokens, KakaoTalk friends and messages, and the
 * device's advertising id.
 */
public class InhouseGWService {
    private static final String TAG = "InhouseGWService";

    private InhouseGWService() {
    }

    /**
     * Sends the device's advertising id to the game server. Blocks, so it runs off the main
     * thread; a failure is logged and returned, never thrown.
     */
    public static KGResult<Void> updateADID(Activity activity) {
        // Insertion order is kept, so the form fields go out as adid, then appId.
        Map<String, Object> parameters = new LinkedHashMap<>();
        // An id that cannot be read arrives as an empty string, not null, so the field is still
        // sent: request() leaves out only null values.
        parameters.put("adid", DeviceUtil.getAdvertisingId(activity));
        parameters.put("appId", activity.getPackageName());
        KGResult<JSONObject> response = OpenApiService.request(Settings.sendADID, parameters);
        if (!response.isSuccess()) {
            Logger.e(TAG, "updateADID failed: " + response);
            return KGResult.getResult(response);
        }
        return KGResult.getSuccessResult();
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * These are keys, not paths. Each is looked up in OpenApiService's table when a call is
         * made, and a key with no path mapped fails with 4000.
         */
        public static String setAgreementUri = "inhousegw://v3/agreement/setAgreement";
        public static String getAgreementForLoginUri = "inhousegw://v3/agreement/getAgreementForLogin";
        public static String getAgreementForConnectUri = "inhousegw://v3/agreement/getAgreementForConnect";
        public static String getTokenInfoUri = "inhousegw://v3/token/getTokenInfo";
        public static String sendADID = "inhousegw://v3/adid/sendADID";
        public static String checkPlusFriendUri = "inhousegw://v3/plusFriend/checkPlusFriend";
        public static String addPlusFriendUri = "inhousegw://v3/plusFriend/addPlusFriend";
        public static String sendTalkMessageUri = "inhousegw://v3/talk/sendTalkMessage";
        public static String getRecommendedInvitableFriendsUri = "inhousegw://v3/talk/getRecommendedInvitableFriends";
        public static String sendRecommendFriendMessageUri = "inhousegw://v3/talk/sendRecommendFriendMessage";
        public static String getInvitableFriendsV4Uri = "inhousegw://v3/talk/getInvitableFriendsV4";
        public static String sendInviteMessageV4Uri = "inhousegw://v3/talk/sendInviteMessageV4";
        public static String getTgtTokenUri = "inhousegw://v3/talk/getTgtToken";
    }
}
