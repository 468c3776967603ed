package com.teltarix.kakao;

import com.teltarix.KGResult;

/**
 * Bridges between the Kakao SDK and this SDK: turns Kakao's error codes into this SDK's result
 * codes.
 */
public class KakaoUtil {
    private KakaoUtil() {
    }

    /**
     * Rewrites a Kakao SDK error code held by the result into the matching code of this SDK:
     * an invalid or expired token and a user not signed up become 3002 (not authorized), an
     * invalid parameter 4000, a client-side failure 4001. Other codes are kept.
     */
    public static void convertResultCode(KGResult<?> result) {
        if (result == null) {
            return;
        }
        switch (result.getCode()) {
            case -401: // invalid token
            case -101: // not registered user
                result.setCode(3002);
                break;
            case -2: // invalid parameter
                result.setCode(4000);
                break;
            case -777: // client error
                result.setCode(4001);
                break;
            default:
                break;
        }
    }
}
