package com.teltarix.player.profile;

/**
 * Settings of the app profile service.
 */
public class AppProfileService {
    private AppProfileService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * This is a key that ServerAPIManager maps to its server path.
         */
        public static String getAppInfoUri = "appprofile://v3/app/getAppInfo";
    }
}
