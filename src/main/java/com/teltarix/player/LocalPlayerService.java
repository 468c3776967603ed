package com.teltarix.player;

/**
 * Settings of the local player service.
 */
public class LocalPlayerService {
    private LocalPlayerService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService, and the server paths it
     * calls directly; ServerAPIManager maps the keys and sets the paths.
     */
    public static class Settings {
        /**
         * These four are keys that ServerAPIManager maps to server paths.
         */
        public static String updatePlayerUri = "localplayer://v3/player/updatePlayer";
        public static String getLocalPlayerUri = "localplayer://v3/player/getLocalPlayer";
        public static String removeUri = "localplayer://v3/player/remove";
        public static String waitForRemoveUri = "localplayer://v3/player/waitForRemove";
        /**
         * This is a server path called directly, and it stays null until ServerAPIManager sets it.
         */
        public static String cancelForRemovePlayerOpenAPIUri;
    }
}
