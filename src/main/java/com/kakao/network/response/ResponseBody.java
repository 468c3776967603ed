package com.kakao.network.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object answered by a Kakao API. The get methods throw ResponseBodyException when the key is
 * missing or holds another type; the opt methods give the fallback instead.
 */
public class ResponseBody {
    private final JSONObject json;

    public ResponseBody(String text) {
        // Null text fails like unparseable text, so callers catch a single exception type.
        if (text == null) {
            throw new ResponseBodyException("no body");
        }
        try {
            // Only a JSON object is accepted; a top-level array or scalar throws.
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new ResponseBodyException(e.getMessage());
        }
    }

    public int getInt(String key) {
        try {
            // org.json also accepts numeric strings and truncates decimals: 2.9 gives 2.
            return json.getInt(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e.getMessage());
        }
    }

    public String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e.getMessage());
        }
    }

    public boolean getBoolean(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new ResponseBodyException(e.getMessage());
        }
    }

    public int optInt(String key, int fallback) {
        // Returns the fallback when the key is missing or the value is not numeric.
        return json.optInt(key, fallback);
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public JSONArray optJSONArray(String key, JSONArray fallback) {
        // Also returns the fallback when the value exists but is not an array.
        JSONArray array = json.optJSONArray(key);
        return array == null ? fallback : array;
    }

    public JSONObject optJSONObject(String key) {
        // null when the key is missing or not an object; callers must check.
        return json.optJSONObject(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * The body is not JSON, or a key asked for is missing or of another type.
     */
    public static class ResponseBodyException extends RuntimeException {
        public ResponseBodyException(String message) {
            super(message);
        }
    }
}
