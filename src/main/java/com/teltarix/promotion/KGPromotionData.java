package com.teltarix.promotion;

import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.core.KGResultUtil;
import com.teltarix.manager.ThreadPoolManager;
import com.teltarix.server.openapi.OpenApiService;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A promotion the game server offers (e.g. a starting popup): its number, when it is applied
 * (its reward given) to the player, the link it leads to and its portrait and landscape images.
 * It is kept as the server's JSON object, so it can be saved as text and read back.
 */
public class KGPromotionData {

    /**
     * When the promotion is applied: when the player taps it, or as soon as it is shown.
     */
    public enum KGPromotionApplyType {
        CLICK,
        SHOW
    }

    /**
     * The whole server object is kept, so toJSONString writes back every field, including ones
     * this class never reads.
     */
    private final JSONObject json;
    private final long seq;
    private final KGPromotionApplyType applyType;

    /**
     * @throws RuntimeException when the object has no promotion number or an unknown apply type
     */
    public KGPromotionData(JSONObject json) {
        this.json = json;
        // A missing seq throws NullPointerException and a non-number throws ClassCastException.
        // Any JSON number type is accepted.
        this.seq = ((Number) json.get("seq")).longValue();
        String type = (String) json.get("applyType");
        // A missing applyType is allowed and stays null. An unknown or differently cased name,
        // such as "click", makes valueOf throw IllegalArgumentException.
        this.applyType = type == null ? null : KGPromotionApplyType.valueOf(type);
    }

    /**
     * When the promotion is applied; null for a promotion that gives nothing.
     */
    public KGPromotionApplyType getApplyType() {
        return applyType;
    }

    public String getLinkUrl() {
        return (String) json.get("linkUrl");
    }

    public String getPortraitImageUrl() {
        return (String) json.get("portraitImageUrl");
    }

    public String getLandscapeImageUrl() {
        return (String) json.get("landscapeImageUrl");
    }

    public String toJSONString() {
        return JSONValue.toJSONString(json);
    }

    /**
     * Asks the game server to apply the promotion to the current player. Blocks, so it runs off
     * the main thread. Fails with the server's code when the server refuses it.
     */
    public KGResult<Void> apply() {
        Map<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("seq", seq);
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        // With no current player, playerId is sent as null instead of failing here, and the server
        // decides what to do with it.
        parameters.put("playerId", player != null ? player.getPlayerId() : null);

        KGResult<JSONObject> result = OpenApiService.request(PromotionService.Settings.applyPromotionUri, parameters);
        if (!result.isSuccess()) {
            // Passes the server's failure on as a Void result.
            return KGResult.getResult(result);
        }
        return KGResult.getSuccessResult();
    }

    /**
     * Applies the promotion on a worker thread and hands the result to the callback (if any) on
     * the main thread.
     */
    public void apply(final KGResultCallback<Void> callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                // apply() runs on the worker thread; only the hand-off to the callback moves to
                // the main thread.
                KGResultUtil.callbackOnUiThread(apply(), callback);
            }
        });
    }
}
