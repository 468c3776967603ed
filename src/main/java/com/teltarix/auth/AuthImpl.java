package com.teltarix.auth;

import android.app.Activity;

import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.core.CoreManager;
import com.teltarix.idp.IdpAuthHandler;
import com.teltarix.idp.IdpAuthManager;

/**
 * Logs a player in: through the sign-in handler of the chosen identity provider, then in to the
 * game server; the player the server answers becomes the current player.
 */
public class AuthImpl {
    private static final String TAG = "AuthImpl";

    private AuthImpl() {
    }

    /**
     * Logs in with the provider of the given code, showing no screen of this SDK (the provider's
     * own sign-in may show). Blocks, so it runs off the main thread. With no activity the one the
     * SDK was started with is used. With autoLoginOnly only a provider session that is already
     * open is used, and without one the login fails with 4010. A cancelled sign-in gives 9001.
     *
     * @param reason why the login runs, written to the log (may be null)
     */
    public static KGResult<Void> loginWithoutUI(Activity activity, String idpCode, String reason, boolean autoLoginOnly) {
        // The reason is only logged and does not change the login.
        Logger.i(TAG, "loginWithoutUI: " + idpCode + " : " + reason + " : " + autoLoginOnly);
        if (activity == null) {
            // The activity comes from CoreManager.setStarted. If it is still null, start never
            // succeeded, hence 4002.
            activity = CoreManager.getInstance().getActivity();
            if (activity == null) {
                return KGResult.getResult(4002, "SDK is not started.");
            }
        }
        IdpAuthHandler handler = IdpAuthManager.getAuthHandler(idpCode);
        if (handler == null) {
            return KGResult.getResult(4000, "Unsupported idpCode: " + idpCode);
        }
        KGResult<KGLocalPlayer> loginResult = handler.login(activity, autoLoginOnly);
        if (!loginResult.isSuccess()) {
            // Passes the handler's code and description on unchanged, e.g. 4010 or 9001.
            return KGResult.getResult(loginResult);
        }
        // The player is set before authorized turns true, so code that sees authorized also finds
        // a player. A failed login leaves both untouched.
        KGLocalPlayer.setCurrentPlayer(loginResult.getContent());
        CoreManager.getInstance().setAuthorized(true);
        Logger.i(TAG, "logged in: " + loginResult.getContent());
        return KGResult.getSuccessResult();
    }
}
