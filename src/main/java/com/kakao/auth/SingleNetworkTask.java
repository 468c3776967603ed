/*
 * Sends one ApiRequest over HttpURLConnection, opening, writing, reading and disconnecting through
 * the network bridge's static wrappers, with only the error stream read directly. The params are
 * encoded once by encode and go either into the URL or into the body, which multipart builds
 * instead when parts are present. Status and bytes are wrapped in a ResponseData, and the
 * connection is disconnected in finally on every path.
 */
package com.kakao.auth;

import com.kakao.network.ApiRequest;
import com.kakao.network.multipart.Part;
import com.kakao.network.response.ResponseData;
import com.safedk.android.internal.partials.KakaoNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends one ApiRequest synchronously on the calling thread and returns the raw answer, whatever
 * its status. GET and DELETE put the params in the query; other methods send them form-urlencoded,
 * or as multipart/form-data when the request has parts.
 */
public class SingleNetworkTask {

    public SingleNetworkTask() {
    }

    public ResponseData requestApi(ApiRequest request) throws Exception {
        String method = request.getMethod();
        String query = encode(request.getParams());
        boolean queryInUrl = "GET".equals(method) || "DELETE".equals(method);
        String url = request.getUrl();
        if (queryInUrl && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) KakaoNetworkBridge.urlOpenConnection(new URL(url));
        try {
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!queryInUrl) {
                byte[] body;
                List<Part> parts = request.getMultiPartList();
                if (parts != null && !parts.isEmpty()) {
                    // A random boundary keeps the delimiter from matching text inside the parts.
                    String boundary = "kakao-" + UUID.randomUUID();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(boundary, request.getParams(), parts);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    body = query.getBytes(StandardCharsets.UTF_8);
                }
                // setDoOutput must come before the output stream is requested; try-with-resources
                // closes the stream once the body is written.
                connection.setDoOutput(true);
                try (OutputStream out = KakaoNetworkBridge.urlConnectionGetOutputStream(connection)) {
                    out.write(body);
                }
            }
            int status = KakaoNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            // Statuses of 400 and above are read from the error stream, which can be null when
            // there is no body, giving an empty array. Example: a 401 with a JSON error body
            // returns status 401 and those bytes.
            InputStream in = status < 400 ? KakaoNetworkBridge.urlConnectionGetInputStream(connection) : connection.getErrorStream();
            return new ResponseData(status, in == null ? new byte[0] : readAll(in));
        } finally {
            KakaoNetworkBridge.httpUrlConnectionDisconnect(connection);
        }
    }

    /**
     * Joins non-null entries as key=value with '&' in the map's iteration order, each side
     * URL-encoded as UTF-8 so a space becomes '+'. Example: {a:"1", b:null, c:"x y"} gives
     * a=1&c=x+y; null params give an empty string.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Each non-null param becomes a text part, then each Part follows its own boundary line and
     * writes itself; the final boundary ends with '--'.
     */
    private static byte[] multipart(String boundary, Map<String, String> params, List<Part> parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        for (Part part : parts) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            // The stream is closed in finally even when reading fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
