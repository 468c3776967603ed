package com.teltarix.server.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.kakao.auth.SingleNetworkTask;
import com.kakao.network.ApiRequest;
import com.kakao.network.response.ResponseData;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game server's open API: the table of server paths by setting key, and the calls to them.
 * The server's address is the app's manifest meta-data {@value #SERVER_URL_META_DATA}.
 */
public class OpenApiService {
    private static final String TAG = "OpenApiService";
    static final String SERVER_URL_META_DATA = "com.teltarix.openapi.serverUrl";
    private static final String API_DEPRECATED = "DEPRECATED";
    private static final String API_NOT_USED = "NOTUSED";

    /**
     * request() reads this map on worker threads while setOpenApiUri may write to it, so it is a
     * concurrent map.
     */
    private static final Map<String, String> openApiUris = new ConcurrentHashMap<>();
    /**
     * Volatile, so a call on another thread sees the address once initialize() has set it. It is
     * null until then, which request() reports as 4002.
     */
    private static volatile String serverUrl;

    private OpenApiService() {
    }

    /**
     * Reads the game server's address from the manifest.
     */
    public static void initialize(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        // With no meta-data, or no value under the name, the address stays null and every later
        // request fails with 4002.
        serverUrl = metaData != null ? metaData.getString(SERVER_URL_META_DATA) : null;
        Logger.i(TAG, "serverUrl: " + serverUrl);
    }

    /**
     * Maps a setting key to its server path. A null key is skipped; a repeated key takes the new
     * path.
     */
    public static void setOpenApiUri(String key, String serverPath) {
        // A null path is skipped as well, since a ConcurrentHashMap takes no null keys or values.
        if (key == null || serverPath == null) {
            Logger.e(TAG, "setOpenApiUri skipped: " + key + " -> " + serverPath);
            return;
        }
        openApiUris.put(key, serverPath);
    }

    /**
     * Returns the server path mapped to the key, null when there is none (or it is marked
     * deprecated or unused).
     */
    public static String getOpenApiUri(String key) {
        String path = key != null ? openApiUris.get(key) : null;
        // Paths marked this way count as unmapped, so request() answers 4000 for them.
        if (API_DEPRECATED.equals(path) || API_NOT_USED.equals(path)) {
            return null;
        }
        return path;
    }

    /**
     * Posts the parameters (as form fields) to the server path mapped to the key and returns the
     * JSON object the server answers. Blocks, so it runs off the main thread. Fails with 4002
     * before the SDK is started, 4000 for a key with no server path, the HTTP status for an answer
     * other than 200, 4001 when the call itself fails.
     */
    public static KGResult<JSONObject> request(String key, Map<String, Object> parameters) {
        if (serverUrl == null) {
            return KGResult.getResult(4002, "The server address is not set: start the SDK first.");
        }
        String path = getOpenApiUri(key);
        if (path == null) {
            return KGResult.getResult(4000, "No server path for " + key);
        }
        try {
            final String url = serverUrl + (path.startsWith("/") ? path : "/" + path);
            final Map<String, String> form = new LinkedHashMap<>();
            for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
                // Null values are left out of the form. Other values are sent as their
                // String.valueOf text, so 3 becomes "3".
                if (parameter.getValue() != null) {
                    form.put(parameter.getKey(), String.valueOf(parameter.getValue()));
                }
            }
            ResponseData response = new SingleNetworkTask().requestApi(new ApiRequest() {
                @Override
                public String getMethod() {
                    return "POST";
                }

                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public Map<String, String> getParams() {
                    return form;
                }
            });
            int status = response.getHttpStatusCode();
            String body = response.getStringData();
            Logger.d(TAG, "request " + url + " -> " + status + " " + body);
            // Any status but 200, even another 2xx, is returned as the failure code, with the body
            // as the message.
            if (status != 200) {
                return KGResult.getResult(status, body);
            }
            Object content = JSONValue.parse(body);
            // Arrays, bare values and unparsable text all fail with 4001.
            if (!(content instanceof JSONObject)) {
                return KGResult.getResult(4001, "Not a JSON object: " + body);
            }
            return KGResult.getSuccessResult((JSONObject) content);
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }
}
