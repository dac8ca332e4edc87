// Stand-in for the Twitter helper package com.twitterauth (not served): the one TwitterManager, a singleton
// over twitter4j (served). Consumer key/secret come from twitter4j's own configuration (twitter4j.properties or
// the twitter4j.oauth.consumerKey / consumerSecret system properties). com.share and com.social hand on here.
package com.twitterauth;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public final class TwitterManager {
    private static final TwitterManager INSTANCE = new TwitterManager();
    private final TwitterFactory factory = new TwitterFactory();
    private Twitter twitter;
    private RequestToken requestToken;

    private TwitterManager() {}

    public static TwitterManager getInstance() { return INSTANCE; }

    public TwitterFactory getFactory() { return factory; }

    public synchronized Twitter getTwitter() {
        if (twitter == null) twitter = factory.getInstance();
        return twitter;
    }

    /** The cached request token, or a new one whose callback starts with PrefKeys.CALLBACK_URL_PREFIX; null on failure. */
    public synchronized RequestToken getRequestToken() {
        if (requestToken == null) {
            try {
                requestToken = getTwitter().getOAuthRequestToken(PrefKeys.CALLBACK_URL_PREFIX);
            } catch (TwitterException | IllegalStateException e) {
                return null;
            }
        }
        return requestToken;
    }

    public synchronized void setAccessToken(AccessToken token) { getTwitter().setOAuthAccessToken(token); }

    public synchronized void logout() {
        requestToken = null;
        twitter = null;
    }
}
