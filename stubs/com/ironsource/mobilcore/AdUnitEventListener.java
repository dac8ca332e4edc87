// Stand-in for IronSource MobileCore (defunct ad SDK, not served): no-op; no ad is ever ready.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
    enum EVENT_TYPE { AD_UNIT_READY, AD_UNIT_LOAD_ERROR, AD_UNIT_SHOW, AD_UNIT_DISMISSED }

    void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type, MobileCore.AD_UNIT_TRIGGER... triggers);
}
