package com.teltarix;

/**
 * The player signed in on this device: the game server's player id and the identity provider
 * profile the login used.
 */
public class KGLocalPlayer {
    /**
     * volatile, so a player set on a login thread is seen by other threads without locking.
     */
    private static volatile KGLocalPlayer currentPlayer;

    /**
     * Both fields are final; a new login replaces the whole object.
     */
    private final String playerId;
    private final KGIdpProfile idpProfile;

    public KGLocalPlayer(String playerId, KGIdpProfile idpProfile) {
        this.playerId = playerId;
        this.idpProfile = idpProfile;
    }

    /**
     * Returns the signed-in player, null before a login.
     */
    public static KGLocalPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Makes the given player the signed-in one (null after a logout).
     */
    public static void setCurrentPlayer(KGLocalPlayer player) {
        currentPlayer = player;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    @Override
    public String toString() {
        return "KGLocalPlayer{playerId=" + playerId + ", idpProfile=" + idpProfile + "}";
    }
}
