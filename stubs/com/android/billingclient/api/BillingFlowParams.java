// Stand-in for Google Play Billing 4.x (not served): the app is never paid.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private BillingFlowParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails details) { return this; }
        public BillingFlowParams build() { return new BillingFlowParams(); }
    }
}
