package com.teltarix.player;

/**
 * Settings of the player service (other players).
 */
public class PlayerService {
    private PlayerService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * These are keys that ServerAPIManager maps to server paths; rename them only together
         * with that mapping.
         */
        public static String getPlayersUri = "player://v3/player/getPlayers";
        public static String getListWithIdpIdUri = "player://v3/player/getListWithIdpId";
    }
}
