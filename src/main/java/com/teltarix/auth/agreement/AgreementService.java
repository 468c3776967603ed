package com.teltarix.auth.agreement;

/**
 * Settings of the player agreement service.
 */
public class AgreementService {
    private AgreementService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * These are keys, not paths. A changed key must still match the one ServerAPIManager maps,
         * or the call finds no path.
         */
        public static String setAgreementUri = "agreement://v3/player/setAgreement";
        public static String getAgreementUri = "agreement://v3/player/getAgreement";
        public static String setPrivatePropertiesUri = "agreement://v3/player/setPrivateProperties";
    }
}
