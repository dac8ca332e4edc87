/*
 * Follows a URL's redirect chain on a background thread and reports the final URL through
 * ResolveCallback. resolveUrl builds a task and submits it to TaskExecutor. doInBackground calls
 * followRedirects, which requests each hop with fetchRedirect for up to ten hops. A hop's next URL
 * comes from a 3xx Location header or from a redirect that HtmlRedirectParser finds in a 200 body.
 * onPostExecute hands the result to deliverResult, which calls onResolved, or routes a null result
 * to onCancelled and onFailure.
 */
package com.bridetia.android.core;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetia.android.core.util.HtmlRedirectParser;
import com.bridetia.android.core.util.Logger;
import com.bridetia.android.core.util.TaskExecutor;
import com.bridetia.android.core.util.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * This AsyncTask resolves the final redirect for a given url, if any.
 */
public class UrlResolveTask extends AsyncTask<String, Void, String> {
    /**
     * May be null; fetchRedirect then sends no User-Agent header.
     */
    private final Context context;
    private final ResolveCallback callback;
    /**
     * Milliseconds at construction, used as an id so log lines from one resolution can be matched.
     */
    private final long startTime;
    private final DebugLogger logger;

    @Override
    protected String doInBackground(String... params) {
        return followRedirects(params);
    }

    @Override
    protected void onPostExecute(String redirectUrl) {
        deliverResult(redirectUrl);
    }

    UrlResolveTask(ResolveCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.startTime = new Date().getTime();
        this.logger = null;
    }
    
    /**
     * If submission throws, the failure is reported at once on the caller's thread, and the task
     * never runs.
     */
    public static void resolveUrl(final String url, ResolveCallback callback, Context context) {
        UrlResolveTask task = new UrlResolveTask(callback, context);
        try {
            TaskExecutor.execute(task, new String[]{url});
        } catch (Exception e) {
            Logger.error("Failed to resolve url", e);
            callback.onFailure();
        }
    }

    /**
     * Only addresses[0] is used; returns null for null or empty input and whenever any hop throws
     * IOException.
     */
    protected String followRedirects(final String... addresses) {
        String nextURLString = null;
        String previousURLString;
        int redirectCount = 0;

        try {
            if (addresses == null || addresses.length == 0) {
                return null;
            }
            
            nextURLString = addresses[0];
            previousURLString = null;
            // Trace: A answers 302 to B, B answers 200 with no redirect, fetchRedirect returns
            // null, and the loop ends returning B. If ten hops all redirect, the tenth URL
            // requested is returned, not the eleventh Location.
            while (nextURLString != null && redirectCount < 10) {
                if (logger != null) {
                    String message = "[UrlResolution]"
                            + "id:" + startTime
                            + ",redirectCount:" + redirectCount
                            + ",url:" + nextURLString;
                    logger.log(message);
                }
                
                // Custom-scheme and non-http urls are returned as they are.
                if (UrlUtils.isCustomScheme(nextURLString) || !UrlUtils.isHttpUrl(nextURLString)) {
                    return nextURLString;
                }
                
                // Saved before fetching because fetchRedirect returns null at the end of the
                // chain, and this value is then the result.
                previousURLString = nextURLString;
                nextURLString = fetchRedirect(nextURLString);
                redirectCount++;
            }
            // Loop ended: fall back to the last url that was requested.
            nextURLString = previousURLString;
        } catch (IOException e) {
            // MalformedURLException, timeouts and read errors all land here, and the null result
            // becomes onFailure in deliverResult.
            return null;
        }

        return nextURLString;
    }

    private String fetchRedirect(String urlString) throws IOException {
        HttpURLConnection urlConnection = null;

        URL url = new URL(urlString);
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // Without this, HttpURLConnection would follow redirects itself, and the hops could
            // not be counted or checked for custom schemes.
            urlConnection.setInstanceFollowRedirects(false);

            if (context != null) {
                urlConnection.setRequestProperty("User-Agent", UserAgentHelper.buildUserAgent(context));
            }

            int responseCode = urlConnection.getResponseCode();
            // A 3xx response without a Location header yields null, which ends the chain at this
            // URL.
            if (responseCode >= 300 && responseCode < 400) {
                return urlConnection.getHeaderField("Location");
            } else if (responseCode == 200) {
                // The body is read to the end and joined without line breaks before
                // HtmlRedirectParser searches it.
                final InputStream inputStream = urlConnection.getInputStream();
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                inputStream.close();
                return HtmlRedirectParser.extractRedirectUrl(stringBuilder.toString());
            }

            // Any other status ends the chain at the current URL.
            return null;

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    
    /**
     * A null result is treated as cancellation, so failures reach the callback only through
     * onCancelled.
     */
    protected void deliverResult(String s) {
        super.onPostExecute(s);

        if (isCancelled() || s == null) {
            onCancelled();
            return;
        }

        if (callback != null) {
            callback.onResolved(s);
        }
        
        if (logger != null) {
            String message = "[UrlResolution]"
                    + "id:" + startTime
                    + ",resolvedUrl:" + s;
            logger.log(message);
        }
    }

    /**
     * Reached either from deliverResult on a null result or from AsyncTask itself after cancel;
     * both paths notify onFailure.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        
        if (callback != null) {
            callback.onFailure();
        }

        if (logger != null) {
            String message = "[UrlResolution]"
                    + "id:" + startTime
                    + ",cancelled:true";
            logger.log(message);
        }
    }

    /**
     * Receives onResolved with a non-null URL on success and onFailure on a null result,
     * cancellation or a failed submission.
     */
    public interface ResolveCallback {
        public void onResolved(String s);
        public void onFailure();
    }
    
    public interface DebugLogger {
        public void log(String message);
    }
}
