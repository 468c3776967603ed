package kakaoservers;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's own server (the Kakao game SDK's open API host, openapi.teltarix.com), for the
 * stand-in: its players by Kakao account and the advertising ids devices sent. Endpoints (form
 * fields in, JSON out): POST /v3/auth/loginKakao (idpAccessToken, a Kakao access token it checks
 * with the Kakao accounts: the account's player, made on its first login, and the Kakao user id),
 * POST /v3/adid/update (adid, appId).
 */
public final class GameServerState {
    private static final GameServerState instance = new GameServerState();

    private final Map<Long, String> playerIdsByKakaoUser = new HashMap<Long, String>();
    private final Map<String, String> adidsByApp = new HashMap<String, String>();
    private long lastPlayerId = 70000;

    private GameServerState() {
    }

    public static GameServerState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/v3/auth/loginKakao", request -> {
            AccountState.Account account = AccountState.get().accountOf(String.valueOf(request.param("idpAccessToken")));
            if (account == null) {
                return Response.invalidToken();
            }
            return Response.json(new JSONObject().put("playerId", get().playerOf(account))
                    .put("idpUserId", String.valueOf(account.id)));
        });
        KakaoServers.register("/v3/adid/update", request -> {
            if (request.param("adid") == null || request.param("appId") == null) {
                return Response.error(400, TalkState.STATUS_INVALID_PARAMETER, "adid and appId are needed");
            }
            get().putAdid(request.param("appId"), request.param("adid"));
            return Response.json(new JSONObject().put("appId", request.param("appId")));
        });
    }

    /**
     * The player id of the Kakao account, made on first use.
     */
    public synchronized String playerOf(AccountState.Account account) {
        String playerId = playerIdsByKakaoUser.get(account.id);
        if (playerId == null) {
            playerId = String.valueOf(++lastPlayerId);
            playerIdsByKakaoUser.put(account.id, playerId);
        }
        return playerId;
    }

    synchronized void putAdid(String appId, String adid) {
        adidsByApp.put(appId, adid);
    }

    /**
     * The advertising id the app's device last sent, null before any.
     */
    public synchronized String adidOf(String appId) {
        return adidsByApp.get(appId);
    }
}
