package com.kakao.network;

/**
 * A failed Kakao API call as the callbacks see it: the Kakao error code (negative) and its message.
 * Server errors carry the code the server sent; errors on this side use the codes below.
 */
public class ErrorResult {
    /** The server answered an error without a code of its own. */
    public static final int UNDEFINED_ERROR_CODE = -1;
    /** The user is not signed up to the app. */
    public static final int NOT_REGISTERED_USER_CODE = -101;
    /** The access token is missing, expired or unknown: the session is closed. */
    public static final int INVALID_TOKEN_CODE = -401;
    /** The user has no KakaoStory account. */
    public static final int NOT_KAKAOSTORY_USER_CODE = -601;
    /** The request failed on this side (no network, unreadable answer). */
    public static final int CLIENT_ERROR_CODE = -777;
    /** The user cancelled the Kakao account sign-in. */
    public static final int CANCELED_OPERATION_CODE = -778;

    /**
     * Both fields are fixed at construction; errorMessage is null when the caller passes null.
     */
    private final int errorCode;
    private final String errorMessage;

    /**
     * Codes are not checked; any int is kept as given, including server codes outside the
     * constants.
     */
    public ErrorResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Used in logs; a null message prints as the text null.
        return "ErrorResult{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
