/*
 * Holds a raw HTTP answer and decodes its body as UTF-8 text on request.
 */
package com.kakao.network.response;

import java.nio.charset.StandardCharsets;

/**
 * A raw HTTP answer: its status code and body.
 */
public class ResponseData {
    private final int httpStatusCode;
    private final byte[] data;

    public ResponseData(int httpStatusCode, byte[] data) {
        this.httpStatusCode = httpStatusCode;
        this.data = data;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getStringData() {
        // Decodes anew on each call; malformed UTF-8 bytes become replacement characters rather
        // than an exception.
        return new String(data, StandardCharsets.UTF_8);
    }
}
