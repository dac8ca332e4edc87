// Stand-in for the Twitter helper package com.twitterauth (not served): preference keys and OAuth callback
// constants shared by the Twitter screens.
package com.twitterauth;

public final class PrefKeys {
    public static final String ACCESS_TOKEN = "twitter_access_token";
    public static final String ACCESS_TOKEN_SECRET = "twitter_access_token_secret";
    public static final String LOGGED_IN = "twitter_logged_in";
    public static final String CALLBACK_URL_PREFIX = "oauth://evletro.twitter";
    public static final String OAUTH_VERIFIER_PARAM = "oauth_verifier";

    private PrefKeys() {}
}
