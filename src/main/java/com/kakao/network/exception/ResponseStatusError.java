package com.kakao.network.exception;

/**
 * An API answer whose status is not success: the Kakao error code and message and the HTTP status.
 */
public abstract class ResponseStatusError extends RuntimeException {

    /**
     * Unchecked, so it passes through call() untouched; KakaoResultTask turns it into an
     * ErrorResult with this code.
     */
    public ResponseStatusError(String message) {
        super(message);
    }

    public abstract int getErrorCode();

    public abstract String getErrorMsg();

    public abstract int getHttpStatusCode();
}
