/*
 * Finishes Twitter sign-in or restores a saved session off the main thread, then routes the result
 * to the screen that created the helper. initControl picks the mode: a callback URI carrying a
 * verifier is exchanged for an access token, which is saved to default preferences, while any
 * other input reuses the saved token. onPostExecute branches on the host activity's simple class
 * name, so only TwitterOauthActivity and TwitterActivity hosts see any effect.
 */
package com.cydalin.evletro.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.twitterauth.PrefKeys;
import com.twitterauth.TwitterManager;
import com.hintdesk.core.util.StringUtil;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.boost.TwitterLoginController;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterHelper {
    Activity mActivity;
    public static TwitterHelper twitterHelper;

    public TwitterHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null URI, or one not starting with the callback prefix, passes an empty string, which the
     * task reads as "reuse the saved token".
     */
    public void initControl(Uri uri) {
        if (uri != null && uri.toString().startsWith(PrefKeys.CALLBACK_URL_PREFIX)) {
            String verifier = uri.getQueryParameter(PrefKeys.OAUTH_VERIFIER_PARAM);
            TwitterGetAccessTokenTask getAccessTokenTask = new TwitterGetAccessTokenTask();
            getAccessTokenTask.execute(verifier);
        } else {
            TwitterGetAccessTokenTask getAccessTokenTask = new TwitterGetAccessTokenTask();
            getAccessTokenTask.execute("");
        }
    }

    class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Twitter twitter = TwitterManager.getInstance().getTwitter();
            // The exchange needs the request token held in TwitterManager, the one the sign-in
            // page was opened for.
            RequestToken requestToken = TwitterManager.getInstance().getRequestToken();
            if (!StringUtil.isNullOrWhitespace(params[0])) {
                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, params[0]);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(PrefKeys.ACCESS_TOKEN, accessToken.getToken());
                    editor.putString(PrefKeys.ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
                    editor.putBoolean(PrefKeys.LOGGED_IN, true);
                    // Saved with LOGGED_IN true before the name lookup, so the token is kept even
                    // if that lookup fails.
                    editor.commit();
                    try {
                        return twitter.showUser(accessToken.getUserId()).getName();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        // If only the profile lookup fails, the screen name carried by the access
                        // token stands in, so the sign-in still counts as a success.
                        return accessToken.getScreenName();
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                // Missing values default to empty strings and are passed on unchecked; the API
                // call then fails and null is returned.
                String accessToken = preferences.getString(PrefKeys.ACCESS_TOKEN, "");
                String accessTokenSecret = preferences.getString(PrefKeys.ACCESS_TOKEN_SECRET, "");
                AccessToken accessToken1 = new AccessToken(accessToken, accessTokenSecret);
                try {
                    // Installs the saved token on the shared Twitter client, which later calls
                    // reuse.
                    TwitterManager.getInstance().setAccessToken(accessToken1);
                    return TwitterManager.getInstance().getTwitter().showUser(accessToken1.getUserId()).getName();
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
            // Reached on any TwitterException. A null name leaves the sign-in screen as it is; the
            // share screen hides its spinner and shows the failure.
            return null;
        }

        @Override
        protected void onPostExecute(String userName) {
            Log.i("llc", "userName==" + userName);
            String activity = mActivity.getClass().getSimpleName();
            // Success on the sign-in screen opens the share screen and closes the sign-in screen;
            // the auth URL extra is added only when TwitterLoginController holds one.
            if (userName != null && activity.equalsIgnoreCase("TwitterOauthActivity")) {
                Intent intent = new Intent(mActivity, TwitterActivity.class);
                if (TwitterLoginController.authUrl != null) {
                    intent.putExtra(TwitterActivity.SHARE_CONTETN, TwitterLoginController.authUrl);
                }
                mActivity.startActivity(intent);
                mActivity.finish();
            } else if (activity.equalsIgnoreCase("TwitterActivity")) {
                // Reaches the share screen through its static reference to hide its spinner.
                TwitterActivity.twitterActivity.loadScanImage(false);
                if (userName == null) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
