package kakaoservers;

import org.json.JSONObject;

/**
 * The game server's app info (open API host openapi.teltarix.com), for the stand-in: what the SDK
 * reads when it starts. Endpoint: POST /v3/app/getInfo answers {"serverTime": the server's clock
 * in epoch milliseconds}.
 */
public final class AppInfoState {
    private AppInfoState() {
    }

    static void register() {
        KakaoServers.register("/v3/app/getInfo", request -> Response.json(new JSONObject().put("serverTime", System.currentTimeMillis())));
    }
}
