// Stand-in for Google Play Billing 4.x (not served): the app is never paid. No Purchase is ever made by the stand-in; the type reads
// the fields of a purchase's JSON. a() = the first SKU, d() = the purchase token (obfuscated names).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getPurchaseToken() { return json.optString("purchaseToken", json.optString("token")); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged", true); }
    public int getPurchaseState() { return json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        else if (json.has("productId")) skus.add(json.optString("productId"));
        return skus;
    }

    public String a() {
        List<String> skus = getSkus();
        return skus.isEmpty() ? null : skus.get(0);
    }

    public String d() { return getPurchaseToken(); }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() { return result.getResponseCode(); }
        public BillingResult getBillingResult() { return result; }
        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
