package kakaoservers;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer of the Kakao servers stand-in: status, content type and body. Errors use the Kakao API
 * form {"code": negative Kakao code, "msg": text}.
 */
public final class Response {
    final int status;
    final String contentType;
    final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(JSONObject json) {
        return json(200, json);
    }

    public static Response json(int status, JSONObject json) {
        return new Response(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Response error(int status, int code, String message) {
        try {
            return json(status, new JSONObject().put("code", code).put("msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The answer to a request without a valid access token.
     */
    public static Response invalidToken() {
        return error(401, -401, "invalid access token");
    }
}
