package com.teltarix.push;

/**
 * Settings of the push service.
 */
public class PushService {
    private PushService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * Each value is a key into OpenApiService's table, not a server path; request() resolves
         * it there when a call is made.
         */
        public static String sendByPlayerIdsUri = "push://v3/push/sendByPlayerIds";
        public static String registerTokenUri = "push://v3/push/registerToken";
    }
}
