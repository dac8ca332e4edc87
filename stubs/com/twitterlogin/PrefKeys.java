// Stand-in for the Twitter helper package com.twitterlogin (not served): the "logged in" preference key, the same key
// com.twitterauth.PrefKeys.LOGGED_IN that the login writes.
package com.twitterlogin;

public final class PrefKeys {
    public static final String PREF_KEY_TWITTER_LOGIN = com.twitterauth.PrefKeys.LOGGED_IN;

    private PrefKeys() {}
}
