package com.kakao.network.tasks;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.exception.ResponseStatusError;

/**
 * One API job for KakaoTaskQueue: call() does the work on a queue thread, and its result (or the
 * error it threw) goes to the callback on that same thread.
 */
public abstract class KakaoResultTask<T> {
    private final ResponseCallback<T> callback;

    public KakaoResultTask(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T call() throws Exception;

    void run() {
        T result;
        try {
            result = call();
        } catch (ResponseStatusError e) {
            if (callback != null) {
                callback.onFailure(new ErrorResult(e.getErrorCode(), e.getErrorMsg()));
            }
            return;
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new ErrorResult(ErrorResult.CLIENT_ERROR_CODE, e.toString()));
            }
            return;
        }
        // With a null callback the task runs only for its side effects.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
