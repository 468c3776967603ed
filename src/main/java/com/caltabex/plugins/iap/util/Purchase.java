package com.caltabex.plugins.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed purchase data and its signature.
 */
public class Purchase {
    String mItemType;  // IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS
    String mOrderId;
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    /**
     * Throws JSONException when the data is not a JSON object; missing fields become empty
     * strings.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        // The token is what IabHelper.consume sends to the service.
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    // Billing v3 has no non-consumable in-app items: every "inapp" purchase is consumed.
    public boolean isNonConsumable() { return false; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
