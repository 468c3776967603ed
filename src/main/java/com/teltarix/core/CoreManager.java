package com.teltarix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.teltarix.infodesk.InfodeskData;
import com.teltarix.util.ResourceUtil;

/**
 * The SDK's shared state: whether it was started, the game activity and its context, and whether a
 * player is signed in.
 */
public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    /**
     * The volatile fields are read from any thread without locking.
     */
    private volatile boolean started;
    private volatile boolean authorized;
    private volatile boolean gameShopPaymentOnly;
    /**
     * activity and context are written before the volatile started flag. A thread that sees
     * isStarted() true also sees them.
     */
    private Activity activity;
    private Context context;
    private volatile InfodeskData infodesk;
    private Dialog captureDialog;

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        return instance;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Package-private, so only the core package marks the SDK as started.
     */
    void setStarted(Activity activity) {
        this.activity = activity;
        // The application context stays valid beyond the activity's life.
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
        // One-way: nothing in this class clears the flag.
        this.gameShopPaymentOnly = true;
    }

    boolean isGameShopPaymentOnly() {
        return gameShopPaymentOnly;
    }

    /**
     * What the game server told the SDK when it started; null before the start.
     */
    public InfodeskData getInfodesk() {
        return infodesk;
    }

    void setInfodesk(InfodeskData infodesk) {
        this.infodesk = infodesk;
    }

    /**
     * Keeps the screenshot dialog on screen now; a newer one replaces it.
     */
    public void setCaptureDialog(Dialog captureDialog) {
        this.captureDialog = captureDialog;
    }

    /**
     * A string resource of the application by name, read through the SDK's context.
     */
    public static String getResourceString(String name) {
        // Goes through getContext(), which is null until the SDK has started.
        return ResourceUtil.getString(getInstance().getContext(), name);
    }
}
