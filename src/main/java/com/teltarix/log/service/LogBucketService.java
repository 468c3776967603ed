package com.teltarix.log.service;

/**
 * Settings of the log bucket service (the game's item, resource, player, action, network, round and summary logs).
 */
public class LogBucketService {
    private LogBucketService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * All of these are keys, not URLs, and ServerAPIManager maps each one to its server path.
         * Renaming a key here needs the same change in that mapping, or writes of that log kind
         * have no path.
         */
        public static String writeItemLogUri = "logbucket://v3/log/writeItemLog";
        public static String writeResourceLogUri = "logbucket://v3/log/writeResourceLog";
        public static String writePlayerLogForAppUri = "logbucket://v3/log/writePlayerLogForApp";
        public static String writeActionLogUri = "logbucket://v3/log/writeActionLog";
        public static String writeNetworkLogUri = "logbucket://v3/log/writeNetworkLog";
        public static String writeRoundLogUri = "logbucket://v3/log/writeRoundLog";
        public static String writeSummaryLogUri = "logbucket://v3/log/writeSummaryLog";
        public static String writePlayerLogForPlatformUri = "logbucket://v3/log/writePlayerLogForPlatform";
        public static String writeEventLogUri = "logbucket://v3/log/writeEventLog";
    }
}
