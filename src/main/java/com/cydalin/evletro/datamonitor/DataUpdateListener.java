/*
 * Callback through which DataHomeFragment and DataRankFragment reload after traffic data changes.
 */
package com.cydalin.evletro.datamonitor;

public interface DataUpdateListener {

    public void onDataUpdated(boolean isUpdated);
}
