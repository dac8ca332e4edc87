package com.bridetia.android.core;

import java.util.List;

/**
 * Receives the results of an ad load: a count and the loaded ads.
 */
public interface LoadCallback {

    /**
     * This method is called when a count is received.
     *
     * @param count the received count
     */
    public void onCountReceived(Integer count);

    /**
     * This method is called when the ads have been loaded.
     *
     * @param ads The loaded ads
     */
    public void onAdsLoaded(List<AdData> ads);
}
