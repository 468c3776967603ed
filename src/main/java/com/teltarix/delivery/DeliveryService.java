package com.teltarix.delivery;

/**
 * Settings of the message delivery (inbox) service.
 */
public class DeliveryService {
    private DeliveryService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager sets them
     * and maps each to its server path.
     */
    public static class Settings {
        /**
         * These start null and hold a key only once ServerAPIManager sets them.
         */
        public static String getUnreadMessageCountUri;
        public static String getMessagesUri;
        public static String markAsReadUri;
        public static String deleteMessagesUri;
    }
}
