package com.teltarix.idp;

import android.app.Activity;

import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;

/**
 * Signs a player in through one identity provider and then in to the game server.
 */
public interface IdpAuthHandler {
    /**
     * Signs in (the provider's sign-in may show its own screen; with autoLoginOnly only a session
     * already open is used, else 4010) and logs in to the game server.
     * Blocks until both are done, so it runs off the main thread. A sign-in the user cancelled
     * gives 9001.
     */
    KGResult<KGLocalPlayer> login(Activity activity, boolean autoLoginOnly);
}
