package com.teltarix.log;

/**
 * Settings of the reactive (action) log manager.
 */
public class ReactiveLogManager {
    private ReactiveLogManager() {
    }

    /**
     * The server paths it calls; ServerAPIManager sets them.
     */
    public static class Settings {
        /**
         * This is null until ServerAPIManager sets this server path.
         */
        public static String writeActionLogOpenAPIUri;
    }
}
