package com.teltarix.infodesk;

/**
 * Settings of the infodesk (the game's notices and server facts) service.
 */
public class InfodeskService {
    private InfodeskService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * This is a key, not a URL. ServerAPIManager maps it to the server path.
         */
        public static String createUploadUri = "infodesk://v3/client/createUpload";
    }
}
