package com.kakao.common;

/**
 * The Kakao deploy phase an app talks to; it picks the server hosts.
 */
public enum KakaoPhase {
    PRODUCTION("production"),
    CBT("cbt"),
    DEV("dev"),
    SANDBOX("sandbox");

    private final String phaseName;

    KakaoPhase(String phaseName) {
        this.phaseName = phaseName;
    }

    public String phaseName() {
        return phaseName;
    }

    /**
     * The phase of that name, ignoring case; production when the name is missing or unknown.
     */
    public static KakaoPhase ofName(String name) {
        for (KakaoPhase phase : values()) {
            // equalsIgnoreCase returns false for a null name, so a missing name falls through to
            // PRODUCTION. "Dev" matches DEV.
            if (phase.phaseName.equalsIgnoreCase(name)) {
                return phase;
            }
        }
        return PRODUCTION;
    }
}
