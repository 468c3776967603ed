package com.kakao.network.response;

/**
 * Base of the typed answers: parses the answer text as a JSON object (ResponseBodyException when it
 * is not one) for the subclass to read.
 */
public abstract class JSONObjectResponse {
    private final ResponseBody body;

    protected JSONObjectResponse(String stringData) {
        // Parsed once here, so a bad answer fails at construction, before any field is read.
        this.body = new ResponseBody(stringData);
    }

    protected ResponseBody getBody() {
        return body;
    }
}
