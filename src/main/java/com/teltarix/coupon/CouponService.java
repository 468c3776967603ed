package com.teltarix.coupon;

/**
 * Settings of the coupon service.
 */
public class CouponService {
    private CouponService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * This is a key, not a URL. Rename it only together with the server path ServerAPIManager
         * maps it to.
         */
        public static String useForAppUri = "coupon://v3/coupon/useForApp";
    }
}
