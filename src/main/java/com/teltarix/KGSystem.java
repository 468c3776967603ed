package com.teltarix;

import java.util.Locale;

/**
 * Facts about the device the SDK runs on, and the start of the SDK's modules in this package.
 */
public class KGSystem {
    private KGSystem() {
    }

    /**
     * Returns the ISO 639 language code of the current locale, e.g. "ko"; never null.
     */
    public static String getLanguageCode() {
        // Only the language part: a "ko_KR" locale gives "ko".
        return Locale.getDefault().getLanguage();
    }

    /**
     * Sets up the shop, shop payment and KakaoStory modules (their interface brokers). Run once by
     * the SDK's start.
     */
    public static void initializeModules() {
        // Called from CoreImpl.start after ServerAPIManager.initialize and the app-info request.
        KGTeltaRixShop.initialize();
        KGGameShopPayment.initialize();
        KGKakaoStory.initialize();
    }
}
