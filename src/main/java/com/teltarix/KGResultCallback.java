package com.teltarix;

/**
 * Receives the result of an SDK call, on the main thread.
 */
public interface KGResultCallback<T> {
    /**
     * Read the content only after isSuccess(); results made for failures carry none.
     */
    void onResult(KGResult<T> result);
}
