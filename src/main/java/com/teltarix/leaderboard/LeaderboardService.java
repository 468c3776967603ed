package com.teltarix.leaderboard;

/**
 * Settings of the leaderboard service.
 */
public class LeaderboardService {
    private LeaderboardService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * Each value is a key that ServerAPIManager maps to a server path. Change a key only
         * together with its mapping, or the call has no path.
         */
        public static String getRankUri = "leaderboard://v3/leaderboard/getRank";
        public static String getScoresUri = "leaderboard://v3/leaderboard/getScores";
        public static String getRankedScoresUri = "leaderboard://v3/leaderboard/getRankedScores";
        public static String reportScoreUri = "leaderboard://v3/leaderboard/reportScore";
        public static String putPropertyUri = "leaderboard://v3/leaderboard/putProperty";
        public static String accumulateScoreUri = "leaderboard://v3/leaderboard/accumulateScore";
    }
}
