package com.teltarix.promotion;

/**
 * Settings of the promotion service.
 */
public class PromotionService {
    /**
     * Private, so no instance can be made from outside; the class only groups Settings.
     */
    private PromotionService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * Each value is matched as an exact string in OpenApiService's map, so it must equal the
         * key its path was stored under with setOpenApiUri. A key left unmapped, or mapped to
         * DEPRECATED or NOTUSED, makes request fail with 4000 before any network call.
         */
        public static String initializeUri = "promotion://v3/promotion/initialize";
        public static String getStartingPromotionsUri = "promotion://v3/promotion/getStartingPromotions";
        public static String getEndingPromotionUri = "promotion://v3/promotion/getEndingPromotion";
        public static String getHiddenPromotionsUri = "promotion://v3/promotion/getHiddenPromotions";
        public static String applyPromotionUri = "promotion://v3/promotion/applyPromotion";
        public static String checkUrlPromotionUri = "promotion://v3/promotion/checkUrlPromotion";
        public static String getInvitationEventUri = "promotion://v3/promotion/getInvitationEvent";
        public static String getInvitationSendersCountUri = "promotion://v3/promotion/getInvitationSendersCount";
        public static String getInvitationReceiversCountUri = "promotion://v3/promotion/getInvitationReceiversCount";
        public static String getInvitationSendersUri = "promotion://v3/promotion/getInvitationSenders";
        public static String getInvitationReceiversUri = "promotion://v3/promotion/getInvitationReceivers";
        public static String getReferrerFromFingerPrintUri = "promotion://v3/promotion/getReferrerFromFingerPrint";
        public static String getSNSShareInfoUri = "promotion://v3/promotion/getSNSShareInfo";
        public static String makeReferrerUri = "promotion://v3/promotion/makeReferrer";
        public static String invitationCheckInUri = "promotion://v3/promotion/invitationCheckIn";
        public static String requestSNSShareRewardUri = "promotion://v3/promotion/requestSNSShareReward";
        public static String isSNSShareRewardUri = "promotion://v3/promotion/isSNSShareReward";
        public static String isChildUri = "promotion://v3/promotion/isChild";
        public static String countChildrenUri = "promotion://v3/promotion/countChildren";
        public static String countSNSJoinerUri = "promotion://v3/promotion/countSNSJoiner";
    }
}
