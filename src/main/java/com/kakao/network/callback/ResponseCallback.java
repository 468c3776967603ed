package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/**
 * Receives the outcome of an API task: the converted answer, or the error.
 */
public abstract class ResponseCallback<T> {

    /**
     * Receives whatever call() returned, null included.
     */
    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult errorResult);
}
