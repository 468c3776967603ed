package com.teltarix.server.geo;

/**
 * Settings of the geo service (server address and country by IP).
 */
public class GeoService {
    private GeoService() {
    }

    /**
     * The keys its server calls are mapped under in OpenApiService; ServerAPIManager maps each
     * to its server path.
     */
    public static class Settings {
        /**
         * Keys into OpenApiService's table; a key with no path mapped makes request() fail with
         * 4000.
         */
        public static String getGeoServerAddrUri = "geo://v3/geo/getGeoServerAddr";
        public static String getGeoIpCountryUri = "geo://v3/geo/getGeoIpCountry";
    }
}
