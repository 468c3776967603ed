package com.kakao.auth;

/**
 * The tokens an open session holds, as the Kakao account sign-in gave them.
 */
public class TokenInfo {
    private final String accessToken;

    /**
     * Package-private, so only code in com.kakao.auth can create token info.
     */
    TokenInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
