package com.teltarix.auth.view;

/**
 * The SDK's login screens. A request type tells the IdP list whether it signs a player in or
 * connects another IdP account to the signed-in player.
 */
public class LoginUIManager {

    /**
     * CONNECT adds an account to the signed-in player, so it needs a player to be signed in.
     */
    public enum RequestType {
        LOGIN,
        CONNECT
    }
}
