// Stand-in for the Twitter helper package com.social (not served): hands on to com.twitterauth.TwitterManager.
package com.social;

import twitter4j.auth.RequestToken;

public final class TwitterManager {
    private static final TwitterManager INSTANCE = new TwitterManager();

    private TwitterManager() {}

    public static TwitterManager getInstance() { return INSTANCE; }

    public RequestToken getRequestToken() { return com.twitterauth.TwitterManager.getInstance().getRequestToken(); }
}
