package com.caltabex.plugins.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them.
 */
public class SkuDetails {
    String mSku;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // A missing productId gives an empty-string SKU key.
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() { return mSku; }
    public String getJson() { return mJson; }
}
