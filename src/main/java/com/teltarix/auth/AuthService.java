package com.teltarix.auth;

import com.teltarix.KGIdpProfile;
import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;
import com.teltarix.server.openapi.OpenApiService;
import com.teltarix.util.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game server's login: after a provider sign-in, the provider's access token is sent to the
 * login path of that provider; the server checks it with the provider and answers the player and
 * the provider's user id.
 */
public class AuthService {
    private AuthService() {
    }

    /**
     * Logs in to the game server with a provider account and returns the player it answers.
     */
    public static KGResult<KGLocalPlayer> requestLogin(KGIdpProfile.KGIdpCode idpCode, String idpAccessToken) {
        Map<String, Object> parameters = new LinkedHashMap<>();
        // The code is the lowercase provider name, e.g. Kakao gives "kakao".
        parameters.put("idpCode", idpCode.getCode());
        parameters.put("idpAccessToken", idpAccessToken);
        // The key is looked up by provider code. A provider without an entry passes a null key.
        KGResult<JSONObject> response = OpenApiService.request(Settings.loginUriMap.get(idpCode.getCode()), parameters);
        if (!response.isSuccess()) {
            return KGResult.getResult(response);
        }
        Object playerId = response.getContent().get("playerId");
        Object idpUserId = response.getContent().get("idpUserId");
        // Both ids must be strings. A missing or non-string value, e.g. a number, gives 4001
        // instead of a failed cast.
        if (!(playerId instanceof String) || !(idpUserId instanceof String)) {
            return KGResult.getResult(4001, "Not a login answer: " + response.getContent());
        }
        // The profile takes the provider code the call was made with, not one from the answer.
        return KGResult.getSuccessResult(new KGLocalPlayer((String) playerId, new KGIdpProfile(idpCode, (String) idpUserId)));
    }

    /**
     * The keys of the login-related server calls in OpenApiService, set by ServerAPIManager; the
     * login and connect keys by provider code.
     */
    public static class Settings {
        /**
         * These stay null until ServerAPIManager sets them.
         */
        public static String zatLoginUri;
        public static String zatLogoutUri;
        public static String zatPauseUri;
        public static String zatRefreshTokenUri;
        public static final Map<String, String> loginUriMap = new LinkedHashMap<>();
        public static final Map<String, String> connectUriMap = new LinkedHashMap<>();
    }
}
