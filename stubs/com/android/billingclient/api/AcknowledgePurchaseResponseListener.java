// Stand-in for Google Play Billing 4.x (not served): the app is never paid.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
