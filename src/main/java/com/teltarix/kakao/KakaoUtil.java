package com.teltarix.kakao;

import android.content.Context;

import com.kakao.network.ErrorResult;
import com.teltarix.KGResult;

/**
 * Bridges between the Kakao SDK and this SDK: sets up the KakaoTalk module and turns Kakao's
 * error codes into this SDK's result codes.
 */
public class KakaoUtil {
    private KakaoUtil() {
    }

    /**
     * Sets up the KakaoTalk module (its interface brokers). Run once by the SDK's start.
     */
    public static void initialize(Context context) {
        KakaoTalkAPI.initialize(context);
    }

    /**
     * Rewrites a Kakao SDK error code held by the result into the matching code of this SDK: an
     * invalid or expired token and a user not signed up become 3002 (not authorized), a failure on
     * this side 4001, a sign-in the user cancelled 9001. Other codes are kept.
     */
    public static void convertResultCode(KGResult<?> result) {
        // A null result is ignored, so callers can pass any result through.
        if (result == null) {
            return;
        }
        // Only the code changes; the description keeps Kakao's message.
        switch (result.getCode()) {
            case ErrorResult.INVALID_TOKEN_CODE:
            case ErrorResult.NOT_REGISTERED_USER_CODE:
                result.setCode(3002);
                break;
            case ErrorResult.CLIENT_ERROR_CODE:
                result.setCode(4001);
                break;
            case ErrorResult.CANCELED_OPERATION_CODE:
                result.setCode(9001);
                break;
            // Codes not listed here pass through unchanged.
            default:
                break;
        }
    }
}
