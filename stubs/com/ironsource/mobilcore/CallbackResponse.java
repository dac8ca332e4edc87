// Stand-in for IronSource MobileCore (defunct ad SDK, not served): no-op; no ad is ever ready.
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE { AGREEMENT_AGREE, AGREEMENT_DECLINE, INTERSTITIAL_BACK, INTERSTITIAL_QUIT }

    void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type);
}
