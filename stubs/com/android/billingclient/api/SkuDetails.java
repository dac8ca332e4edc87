// Stand-in for Google Play Billing 4.x (not served): the app is never paid. No product is offered, so no SkuDetails is ever made.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException { json = new JSONObject(originalJson); }

    public String getSku() { return json.optString("productId"); }
}
