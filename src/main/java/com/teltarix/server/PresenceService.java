package com.teltarix.server;

/**
 * Settings of the presence service.
 */
public class PresenceService {
    private PresenceService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * A key into OpenApiService's table, not a server path.
         */
        public static String heartbeatUri = "presence://v3/presence/heartbeat";
    }
}
