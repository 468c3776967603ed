package com.kakao.common;

/**
 * The app's Kakao app key and the deploy phase it runs against.
 */
public class PhaseInfo {
    private final String appKey;
    private final KakaoPhase phase;

    /**
     * Built from manifest meta-data in KakaoContextService. The app key may be null when the
     * manifest has none.
     */
    PhaseInfo(String appKey, KakaoPhase phase) {
        this.appKey = appKey;
        this.phase = phase;
    }

    public String appKey() {
        return appKey;
    }

    public KakaoPhase phase() {
        return phase;
    }
}
