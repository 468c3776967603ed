package com.teltarix.log.service;

/**
 * Settings of the player SDK log service.
 */
public class PlayerSDKLogService {
    private PlayerSDKLogService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * This is a key, not a URL. ServerAPIManager maps it to the server path.
         */
        public static String writePlayerSDKLogUri = "playersdklog://v3/log/writePlayerSDKLog";
    }
}
