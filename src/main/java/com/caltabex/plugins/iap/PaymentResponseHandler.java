package com.caltabex.plugins.iap;

import android.content.Context;

import org.json.JSONObject;

/**
 * Callback for one payment action. statusCode is 1 on success and 0 on error; the json's "status"
 * is 1 success, 0 failure, -1 cancel.
 */
public abstract class PaymentResponseHandler {
    protected Context context;

    public PaymentResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * Called before the action starts; does nothing unless a subclass overrides it.
     */
    public void onStart() {
    }

    public abstract void onComplete(int statusCode, JSONObject json);

    public abstract void onError(int statusCode, JSONObject json);
}
