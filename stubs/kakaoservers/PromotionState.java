package kakaoservers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The game server's promotions (open API host openapi.teltarix.com), for the stand-in: the
 * promotions it runs and the players each was applied to. Endpoint (form fields in, JSON out):
 * POST /v3/promotion/apply (seq, playerId): 404 for a promotion it does not run, 409 when it was
 * already applied to that player, else it records the apply. A test's own call run(seq) starts a
 * promotion.
 */
public final class PromotionState {
    private static final PromotionState instance = new PromotionState();

    private final Map<Long, Set<String>> appliedPlayersByPromotion = new HashMap<Long, Set<String>>();

    private PromotionState() {
    }

    public static PromotionState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/v3/promotion/apply", request -> {
            if (request.param("seq") == null || request.param("playerId") == null) {
                return Response.error(400, TalkState.STATUS_INVALID_PARAMETER, "seq and playerId are needed");
            }
            return get().apply(Long.parseLong(request.param("seq")), request.param("playerId"));
        });
    }

    /**
     * Starts running the promotion.
     */
    public synchronized void run(long seq) {
        appliedPlayersByPromotion.putIfAbsent(seq, new HashSet<String>());
    }

    synchronized Response apply(long seq, String playerId) throws JSONException {
        Set<String> appliedPlayers = appliedPlayersByPromotion.get(seq);
        if (appliedPlayers == null) {
            return Response.error(404, -404, "no promotion " + seq);
        }
        if (!appliedPlayers.add(playerId)) {
            return Response.error(409, -409, "promotion " + seq + " was already applied to player " + playerId);
        }
        return Response.json(new JSONObject().put("seq", seq).put("playerId", playerId));
    }

    /**
     * Whether the promotion was applied to the player.
     */
    public synchronized boolean isApplied(long seq, String playerId) {
        Set<String> appliedPlayers = appliedPlayersByPromotion.get(seq);
        return appliedPlayers != null && appliedPlayers.contains(playerId);
    }
}
