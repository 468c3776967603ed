package com.teltarix.core;

import com.teltarix.KGIdpProfile;
import com.teltarix.auth.AuthService;
import com.teltarix.auth.agreement.AgreementService;
import com.teltarix.coupon.CouponService;
import com.teltarix.delivery.DeliveryService;
import com.teltarix.idp.IdpAuthManager;
import com.teltarix.infodesk.InfodeskService;
import com.teltarix.leaderboard.LeaderboardService;
import com.teltarix.log.PlayerLogManager;
import com.teltarix.log.ReactiveLogManager;
import com.teltarix.log.service.BasicLogService;
import com.teltarix.log.service.LogBucketService;
import com.teltarix.log.service.PlayerSDKLogService;
import com.teltarix.player.LocalPlayerService;
import com.teltarix.player.PlayerService;
import com.teltarix.player.profile.AppProfileService;
import com.teltarix.promotion.PromotionService;
import com.teltarix.push.PushService;
import com.teltarix.server.InhouseGWService;
import com.teltarix.server.PresenceService;
import com.teltarix.server.geo.GeoService;
import com.teltarix.server.openapi.OpenApiService;

/**
 * Holds no state of its own; everything it does is side effects on other classes' static Settings
 * fields and maps.
 */
class ServerAPIManager {
    /**
     * Passed to setOpenApiUri in place of a path for keys that stay registered but have no v3
     * endpoint listed here.
     */
    private static final String API_DEPRECATED = "DEPRECATED";

    /**
     * Runs straight through with no checks and no return value; calling it again repeats every
     * write with identical arguments, and every key it passes must already hold its final value
     * when its call runs.
     */
    static void initialize() {
        // Handlers are given as fully qualified class-name strings keyed by each KGIdpCode's code;
        // five codes are bound here, for example the Guest code to KGDevice3Auth.
        IdpAuthManager.Settings.addAuthHandler(KGIdpProfile.KGIdpCode.Guest.getCode(), "com.teltarix.idp.KGDevice3Auth");
        IdpAuthManager.Settings.addAuthHandler(KGIdpProfile.KGIdpCode.Kakao.getCode(), "com.teltarix.idp.KGKakao2Auth");
        IdpAuthManager.Settings.addAuthHandler(KGIdpProfile.KGIdpCode.Facebook.getCode(), "com.teltarix.idp.KGFacebookAuth");
        IdpAuthManager.Settings.addAuthHandler(KGIdpProfile.KGIdpCode.Google.getCode(), "com.teltarix.idp.KGGoogleAuth");
        IdpAuthManager.Settings.addAuthHandler(KGIdpProfile.KGIdpCode.SigninWithApple.getCode(), "com.teltarix.idp.KGSIWAAuth");


        ////////////////////////////////////////////////////////////////////////////////////////////
        // AuthService
        ////////////////////////////////////////////////////////////////////////////////////////////
        AuthService.Settings.zatLoginUri = "auth://v3/zat/login";
        AuthService.Settings.zatLogoutUri = "auth://v3/zat/logout";
        AuthService.Settings.zatPauseUri = "auth://v3/zat/pause";
        AuthService.Settings.zatRefreshTokenUri = "auth://v3/zat/refreshToken";

        AuthService.Settings.loginUriMap.put(KGIdpProfile.KGIdpCode.Guest.getCode(), "auth://v3/auth/loginZinnyDevice3");
        AuthService.Settings.loginUriMap.put(KGIdpProfile.KGIdpCode.Kakao.getCode(), "auth://v3/auth/loginKakao");
        AuthService.Settings.loginUriMap.put(KGIdpProfile.KGIdpCode.Facebook.getCode(), "auth://v3/auth/loginFacebook");
        AuthService.Settings.loginUriMap.put(KGIdpProfile.KGIdpCode.Google.getCode(), "auth://v3/auth/loginGoogle");
        AuthService.Settings.loginUriMap.put(KGIdpProfile.KGIdpCode.SigninWithApple.getCode(), "auth://v3/auth/loginAppleSIWA");

        // Only four codes get a connect key and Guest has none, so no Guest connect path is
        // registered below.
        AuthService.Settings.connectUriMap.put(KGIdpProfile.KGIdpCode.Kakao.getCode(), "auth://v3/connect/kakao");
        AuthService.Settings.connectUriMap.put(KGIdpProfile.KGIdpCode.Facebook.getCode(), "auth://v3/connect/facebook");
        AuthService.Settings.connectUriMap.put(KGIdpProfile.KGIdpCode.Google.getCode(), "auth://v3/connect/google");
        AuthService.Settings.connectUriMap.put(KGIdpProfile.KGIdpCode.SigninWithApple.getCode(), "auth://v3/connect/appleSIWA");

        ////////////////////////////////////////////////////////////////////////////////////////////
        // DeliveryService
        ////////////////////////////////////////////////////////////////////////////////////////////
        DeliveryService.Settings.getUnreadMessageCountUri = "delivery://v3/message/getUnreadMessageCount";
        DeliveryService.Settings.getMessagesUri = "delivery://v3/message/getMessages";
        DeliveryService.Settings.markAsReadUri = "delivery://v3/message/markAsRead";
        DeliveryService.Settings.deleteMessagesUri = "delivery://v3/message/deleteMessages";

        ////////////////////////////////////////////////////////////////////////////////////////////
        // LocalPlayerService
        ////////////////////////////////////////////////////////////////////////////////////////////
        LocalPlayerService.Settings.cancelForRemovePlayerOpenAPIUri = "v3/player/cancelForRemove";

        ////////////////////////////////////////////////////////////////////////////////////////////
        // BasicLogService
        ////////////////////////////////////////////////////////////////////////////////////////////
        BasicLogService.Settings.writeBasicLogOpenAPIUri = "v3/log/writeSdkBasicLog";
        // writeBasicLogOpenAPIUri, set just above, and BasicLogService.Settings.writeBasicLogUri,
        // mapped further down, both lead to v3/log/writeSdkBasicLog: one as a direct path, the
        // other through setOpenApiUri.
        BasicLogService.Settings.writeBasicActionLogOpenAPIUri = "v3/log/writeBasicActionLog";

        ////////////////////////////////////////////////////////////////////////////////////////////
        // PlayerLogManager
        ////////////////////////////////////////////////////////////////////////////////////////////
        PlayerLogManager.Settings.writeSummaryLogOpenAPIUri = "v3/log/writeSummaryLog";
        PlayerLogManager.Settings.updatePlayerGameDataOpenAPIUri = "v3/player/updateGameData";

        ////////////////////////////////////////////////////////////////////////////////////////////
        // ReactiveLogManager
        ////////////////////////////////////////////////////////////////////////////////////////////
        ReactiveLogManager.Settings.writeActionLogOpenAPIUri = "v3/log/writeActionLog";

        ////////////////////////////////////////////////////////////////////////////////////////////
        // Open API uri mapping
        ////////////////////////////////////////////////////////////////////////////////////////////
        OpenApiService.setOpenApiUri(InfodeskService.Settings.createUploadUri, "v3/client/createUploadUrl");

        // These read the zat fields set above; if those assignments moved below, each call would
        // register whatever the fields held before initialize ran. zatRefreshTokenUri maps to
        // v3/zat/refresh, not refreshToken.
        OpenApiService.setOpenApiUri(AuthService.Settings.zatLoginUri, "v3/zat/login");
        OpenApiService.setOpenApiUri(AuthService.Settings.zatLogoutUri, "v3/zat/logout");
        OpenApiService.setOpenApiUri(AuthService.Settings.zatPauseUri, "v3/zat/pause");
        OpenApiService.setOpenApiUri(AuthService.Settings.zatRefreshTokenUri, "v3/zat/refresh");

        OpenApiService.setOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.Guest.getCode()), "v3/auth/loginDevice");
        OpenApiService.setOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.Kakao.getCode()), "v3/auth/loginKakao");
        OpenApiService.setOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.Facebook.getCode()), "v3/auth/loginFacebook");
        OpenApiService.setOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.Google.getCode()), "v3/auth/loginGoogle");
        OpenApiService.setOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.SigninWithApple.getCode()), "v3/auth/loginAppleSIWA");

        OpenApiService.setOpenApiUri(AuthService.Settings.connectUriMap.get(KGIdpProfile.KGIdpCode.Kakao.getCode()), "v3/account/connectKakao");
        OpenApiService.setOpenApiUri(AuthService.Settings.connectUriMap.get(KGIdpProfile.KGIdpCode.Facebook.getCode()), "v3/account/connectFacebook");
        OpenApiService.setOpenApiUri(AuthService.Settings.connectUriMap.get(KGIdpProfile.KGIdpCode.Google.getCode()), "v3/account/connectGoogle");
        OpenApiService.setOpenApiUri(AuthService.Settings.connectUriMap.get(KGIdpProfile.KGIdpCode.SigninWithApple.getCode()), "v3/account/connectAppleSIWA");

        OpenApiService.setOpenApiUri(CouponService.Settings.useForAppUri, "v3/coupon/use");

        OpenApiService.setOpenApiUri(GeoService.Settings.getGeoServerAddrUri, "v3/geo/serverAddr/get");
        OpenApiService.setOpenApiUri(GeoService.Settings.getGeoIpCountryUri, "v3/util/country/get");

        // Several delivery paths are renamed on the way: getMessagesUri goes to v3/message/getList
        // and deleteMessagesUri to v3/message/finish.
        OpenApiService.setOpenApiUri(DeliveryService.Settings.getUnreadMessageCountUri, "v3/message/getUnreadCount");
        OpenApiService.setOpenApiUri(DeliveryService.Settings.getMessagesUri, "v3/message/getList");
        OpenApiService.setOpenApiUri(DeliveryService.Settings.markAsReadUri, "v3/message/markAsRead");
        OpenApiService.setOpenApiUri(DeliveryService.Settings.deleteMessagesUri, "v3/message/finish");

        // Leaderboard keys are taken from LeaderboardService.Settings as they stand; single rank
        // lookup uses rank/get, while rank and score lists use rank/getList and score/getList.
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.getRankUri, "v3/leaderboard/rank/get");
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.getScoresUri, "v3/leaderboard/score/getList");
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.getRankedScoresUri, "v3/leaderboard/rank/getList");
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.reportScoreUri, "v3/leaderboard/score/report");
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.putPropertyUri, "v3/leaderboard/putProperty");
        OpenApiService.setOpenApiUri(LeaderboardService.Settings.accumulateScoreUri, "v3/leaderboard/score/accumulate");

        OpenApiService.setOpenApiUri(BasicLogService.Settings.writeBasicLogUri, "v3/log/writeSdkBasicLog");

        ///////// log

        OpenApiService.setOpenApiUri(PlayerSDKLogService.Settings.writePlayerSDKLogUri, "/v3/log/writeSdkPlayerLog");

        // Each LogBucketService key maps to its own writeXxxLog path; writePlayerLogForAppUri goes
        // to v3/log/writePlayerLog, while its platform counterpart below gets the deprecated
        // marker.
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeItemLogUri, "v3/log/writeItemLog");
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeResourceLogUri, "v3/log/writeResourceLog");

        OpenApiService.setOpenApiUri(LogBucketService.Settings.writePlayerLogForAppUri, "v3/log/writePlayerLog");

        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeActionLogUri, "v3/log/writeActionLog");
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeNetworkLogUri, "v3/log/writeNetworkLog");
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeRoundLogUri, "v3/log/writeRoundLog");
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeSummaryLogUri, "v3/log/writeSummaryLog");

        // These two log keys stay registered but point at API_DEPRECATED rather than a path.
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writePlayerLogForPlatformUri, API_DEPRECATED);
        OpenApiService.setOpenApiUri(LogBucketService.Settings.writeEventLogUri, API_DEPRECATED);

        ///////// player
        OpenApiService.setOpenApiUri(LocalPlayerService.Settings.updatePlayerUri, "v3/player/update");
        // Local-player keys cover reading, updating and the remove and waitForRemove paths;
        // cancelForRemove was set earlier as a direct path rather than mapped here.
        OpenApiService.setOpenApiUri(LocalPlayerService.Settings.getLocalPlayerUri, "v3/player/getLocal");
        OpenApiService.setOpenApiUri(LocalPlayerService.Settings.removeUri, "v3/player/remove");
        OpenApiService.setOpenApiUri(LocalPlayerService.Settings.waitForRemoveUri, "v3/player/waitForRemove");

        OpenApiService.setOpenApiUri(PlayerService.Settings.getPlayersUri, "v3/player/getList");
        OpenApiService.setOpenApiUri(PlayerService.Settings.getListWithIdpIdUri, "v3/player/getListWithIdpId");

        ///////// agreement
        OpenApiService.setOpenApiUri(AgreementService.Settings.setAgreementUri, "v3/player/setAgreement");
        // Agreement reads and writes map under v3/player, while setPrivatePropertiesUri gets the
        // deprecated marker; InhouseGWService has its own agreement keys further down, mapped
        // under v3/agreement.
        OpenApiService.setOpenApiUri(AgreementService.Settings.getAgreementUri, "v3/player/getAgreement");
        OpenApiService.setOpenApiUri(AgreementService.Settings.setPrivatePropertiesUri, API_DEPRECATED);

        ///////// app, game profile
        OpenApiService.setOpenApiUri(AppProfileService.Settings.getAppInfoUri, "v3/app/getInfo");

        ///////// promotion
        OpenApiService.setOpenApiUri(PromotionService.Settings.initializeUri, "v3/promotion/initialize");
        // Most promotion keys are renamed in their paths: getStartingPromotionsUri becomes
        // getStartingPopups and getHiddenPromotionsUri becomes getHiddenList.
        OpenApiService.setOpenApiUri(PromotionService.Settings.getStartingPromotionsUri, "v3/promotion/getStartingPopups");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getEndingPromotionUri, "v3/promotion/getEndingPopup");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getHiddenPromotionsUri, "v3/promotion/getHiddenList");
        OpenApiService.setOpenApiUri(PromotionService.Settings.applyPromotionUri, "v3/promotion/apply");
        OpenApiService.setOpenApiUri(PromotionService.Settings.checkUrlPromotionUri, "v3/promotion/checkUrlPromotion");

        // Invitation record paths split by role, sender or receiver, and by result shape, count or
        // list, giving four keys over the same record resource.
        OpenApiService.setOpenApiUri(PromotionService.Settings.getInvitationEventUri, "v3/promotion/invitation/event/list");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getInvitationSendersCountUri, "v3/promotion/invitation/record/sender/count");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getInvitationReceiversCountUri, "v3/promotion/invitation/record/receiver/count");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getInvitationSendersUri, "v3/promotion/invitation/record/sender/list");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getInvitationReceiversUri, "v3/promotion/invitation/record/receiver/list");

        // The SNS-share keys nest under v3/promotion/invitation/snsShare, while
        // getReferrerFromFingerprint, makeReferrer, isChild and countChildren sit directly under
        // invitation.
        OpenApiService.setOpenApiUri(PromotionService.Settings.getReferrerFromFingerPrintUri, "v3/promotion/invitation/getReferrerFromFingerprint");
        OpenApiService.setOpenApiUri(PromotionService.Settings.getSNSShareInfoUri, "v3/promotion/invitation/snsShare/info");
        OpenApiService.setOpenApiUri(PromotionService.Settings.makeReferrerUri, "v3/promotion/invitation/makeReferrer");
        OpenApiService.setOpenApiUri(PromotionService.Settings.invitationCheckInUri, "v3/promotion/invitation/snsShare/booking/check-in");
        OpenApiService.setOpenApiUri(PromotionService.Settings.requestSNSShareRewardUri, "v3/promotion/invitation/snsShare/reward/send");
        OpenApiService.setOpenApiUri(PromotionService.Settings.isSNSShareRewardUri, "v3/promotion/invitation/snsShare/reward/check");
        OpenApiService.setOpenApiUri(PromotionService.Settings.isChildUri, "v3/promotion/invitation/isChild");
        OpenApiService.setOpenApiUri(PromotionService.Settings.countChildrenUri, "v3/promotion/invitation/countChildren");
        OpenApiService.setOpenApiUri(PromotionService.Settings.countSNSJoinerUri, "v3/promotion/invitation/snsShare/sdk/getInvitationCount");

        ///////// inhouse gw
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.setAgreementUri, "v3/agreement/set");
        // Login and connect agreement lookups have separate keys and paths, in step with the
        // separate login and connect maps of AuthService.
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getAgreementForLoginUri, "v3/agreement/getForLogin");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getAgreementForConnectUri, "v3/agreement/getForConnect");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getTokenInfoUri, "v3/token/capri/getInfo");
        // This field lacks the Uri suffix the others carry but is passed the same way.
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.sendADID, "v3/adid/update");

        OpenApiService.setOpenApiUri(InhouseGWService.Settings.checkPlusFriendUri, "v3/plusFriend/check");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.addPlusFriendUri, "v3/plusFriend/add");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.sendTalkMessageUri, "v3/talk/message/send");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getRecommendedInvitableFriendsUri, "v3/talk/recommend/friend/get");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.sendRecommendFriendMessageUri, "v3/talk/recommend/friend/sendMessage");

        // Fields named V4 still map to v3 paths; the field name does not pick the path prefix.
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getInvitableFriendsV4Uri, "v3/talk/friend/getInvitableList");
        OpenApiService.setOpenApiUri(InhouseGWService.Settings.sendInviteMessageV4Uri, "v3/talk/friend/sendInvitationMessage");

        OpenApiService.setOpenApiUri(InhouseGWService.Settings.getTgtTokenUri, "v3/talk/tgt/get");

        ///////// push
        OpenApiService.setOpenApiUri(PushService.Settings.sendByPlayerIdsUri, "v3/push/offline/send");
        // After these push keys, the presence heartbeat key gets the literal NOTUSED rather than
        // API_DEPRECATED or a v3 path.
        OpenApiService.setOpenApiUri(PushService.Settings.registerTokenUri, "v3/push/token/register");

        ///////// presence
        OpenApiService.setOpenApiUri(PresenceService.Settings.heartbeatUri, "NOTUSED");
    }
}
