// Stand-in for Google Play's billing service (the Play Store side of IInAppBillingService, which is
// not served). It answers unpaid: it sells nothing and nothing is owned, unless grantPurchases(true)
// is called (only a test does). It knows the SKUs given to addSku. The buy screen is not modelled: the
// intent behind BUY_INTENT carries the answer that screen returns to onActivityResult.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    static final int OK = 0, ERROR = 6, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Map<String, JSONObject> skus = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private boolean grant;
    private int orders;

    public synchronized void addSku(String sku, String type, String price) {
        try {
            skus.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price).put("title", sku));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void grantPurchases(boolean grant) {
        this.grant = grant;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            synchronized (InAppBillingService.this) {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    JSONObject json = skus.get(sku);
                    if (json != null && type.equals(json.optString("type"))) {
                        details.add(json.toString());
                    }
                }
            }
            Bundle answer = response(OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            synchronized (InAppBillingService.this) {
                JSONObject product = skus.get(sku);
                if (product == null || !type.equals(product.optString("type"))) {
                    return response(ITEM_UNAVAILABLE);
                }
                // Unless grantPurchases(true) was called, each buy ends in ERROR here, where the
                // Play Store would open its purchase screen.
                if (!grant) {
                    return response(ERROR);
                }
                for (JSONObject purchase : owned.values()) {
                    if (sku.equals(purchase.optString("productId"))) {
                        return response(ITEM_ALREADY_OWNED);
                    }
                }
                JSONObject purchase = new JSONObject();
                try {
                    orders++;
                    purchase.put("orderId", "GPA.0000-" + orders).put("packageName", packageName).put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", developerPayload).put("purchaseToken", "token-" + orders);
                } catch (JSONException e) {
                    return response(ERROR);
                }
                // The purchase is owned as soon as the buy intent is made, unlike Play, which
                // records it only after the user pays on the purchase screen.
                owned.put(purchase.optString("purchaseToken"), purchase);
                // The signature is empty here, while Play signs the purchase data.
                Intent screen = new Intent().putExtra("RESPONSE_CODE", OK)
                        .putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
                Bundle answer = response(OK);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, orders, screen,
                        PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // continuationToken is ignored and every owned purchase comes in one answer, unlike
            // Play, which pages long lists with INAPP_CONTINUATION_TOKEN.
            ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
            synchronized (InAppBillingService.this) {
                for (JSONObject purchase : owned.values()) {
                    String sku = purchase.optString("productId");
                    if (type.equals(skus.get(sku).optString("type"))) {
                        items.add(sku);
                        data.add(purchase.toString());
                        signatures.add("");
                    }
                }
            }
            Bundle answer = response(OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (InAppBillingService.this) {
                return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
            }
        }
    };

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
