/*
 * Sends an HTTP GET to the URL passed as the first parameter on a background task, discarding the
 * response. The request runs only when isReady allows it, and release follows it whether it
 * succeeds or throws.
 */
package com.bridetia.android.core;

import android.util.Log;

import java.util.List;

import org.apache.http.client.methods.HttpGet;

public final class AdFetchTask
        extends BaseTask
{

    @Override
    protected Object doInBackground(Object[] params) {
        // The parameter array must be a String[] at runtime, or the cast throws
        // ClassCastException.
        return fetchAds((String[])params);
    }

    // Sends the request; the result is always null
    protected List<AdData> fetchAds(String... params) {
        // Requires at least one parameter; params[0] is the target URL.
        HttpGet httpGet = new HttpGet(params[0]);
        if (isReady()) {
            try {
                httpClient.execute(httpGet);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AdSdk", "Exception caught while loading ad: " + e);
                return null;
            } finally {
                // Runs after success and after a caught exception alike, but only within the ready
                // branch.
                release();
            }
        }
        return null;
    }
}
