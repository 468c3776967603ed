package com.teltarix.log;

/**
 * Settings of the player log manager.
 */
public class PlayerLogManager {
    private PlayerLogManager() {
    }

    /**
     * The server paths it calls; ServerAPIManager sets them.
     */
    public static class Settings {
        /**
         * Both are null until ServerAPIManager sets these server paths.
         */
        public static String writeSummaryLogOpenAPIUri;
        public static String updatePlayerGameDataOpenAPIUri;
    }
}
