package com.teltarix.log.service;

/**
 * Settings of the SDK's basic log service.
 */
public class BasicLogService {
    private BasicLogService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService, and the server paths it
     * calls directly; ServerAPIManager maps the keys and sets the paths.
     */
    public static class Settings {
        /**
         * This is a key that ServerAPIManager maps to a server path.
         */
        public static String writeBasicLogUri = "basiclog://v3/log/writeBasicLog";
        /**
         * These are server paths used directly, and they stay null until ServerAPIManager sets
         * them.
         */
        public static String writeBasicLogOpenAPIUri;
        public static String writeBasicActionLogOpenAPIUri;
    }
}
