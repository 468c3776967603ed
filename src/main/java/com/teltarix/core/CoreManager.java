package com.teltarix.core;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's shared state: whether it was started, the game activity and its context, and whether a
 * player is signed in.
 */
public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    private volatile boolean started;
    private volatile boolean authorized;
    private volatile boolean gameShopPaymentOnly;
    private Activity activity;
    private Context context;

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        return instance;
    }

    public boolean isStarted() {
        return started;
    }

    void setStarted(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.started = true;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setIsGameShopPaymentOnly() {
        this.gameShopPaymentOnly = true;
    }

    boolean isGameShopPaymentOnly() {
        return gameShopPaymentOnly;
    }
}
