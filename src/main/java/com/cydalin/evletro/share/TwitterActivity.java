/*
 * Lets a signed-in user post a status with an attached image to Twitter, after which the screen
 * closes. On create it starts the spinner and asks TwitterHelper to restore the saved access token
 * and look up the user; that helper hides the spinner through the static twitterActivity
 * reference. Posting reads the same stored token and secret in TwitterUpdateStatusTask and uploads
 * the asset image with the text. It ends by hiding the spinner, showing a result toast and
 * finishing. Logout blanks the stored tokens, so a later post attempt fails before any network
 * call.
 */
package com.cydalin.evletro.share;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.twitterauth.PrefKeys;
import com.twitterauth.TwitterManager;
import com.hintdesk.core.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;

import java.io.IOException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterActivity extends BaseActivity {
    private String ActivityName = "TwitterActivity";
    /**
     * Asset file name opened as the image attached to each post.
     */
    private static final String SHARE_EVLETRO = "share_evletro.png";
    private String mShareImageName = SHARE_EVLETRO;
    private ImageView loadingImage;
    private View loadingView;
    private Animation operatingAnim;
    /**
     * Intent extra key under which TwitterHelper passes the auth URL when it opens this screen.
     */
    public static final String SHARE_CONTETN = "share_content";
    Button buttonUpdateStatus;
    Button buttonLogout;
    TextView textViewStatus;
    TextView textViewUserName;
    TextView twitterSeed;
    EditText editTextStatus;
    /**
     * Set in onCreate and read by TwitterHelper, which only holds an Activity, so it can call
     * loadScanImage on this instance.
     */
    public static TwitterActivity twitterActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter);
        GlobalApp.registerActivity(this);
        twitterActivity = this;
        PushAgent.getInstance(this).onAppStart();
        this.initializeComponent();
        // The spinner stays up until TwitterHelper's lookup of the stored account finishes.
        loadScanImage(true);
        TwitterHelper hlper = new TwitterHelper(twitterActivity);
        hlper.initControl(null);
    }

    private void initializeComponent() {
        loadingView = findViewById(R.id.loading_view);
        twitterSeed = (TextView) findViewById(R.id.twitter_seed);
        buttonUpdateStatus = (Button) findViewById(R.id.buttonUpdateStatus);
        buttonLogout = (Button) findViewById(R.id.buttonLogout);
        editTextStatus = (EditText) findViewById(R.id.editTextStatus);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        textViewUserName = (TextView) findViewById(R.id.textViewUserName);
        buttonUpdateStatus.setOnClickListener(buttonUpdateStatusOnClickListener);
        // The seed text and the button both post; loadScanImage makes the seed unclickable while
        // work runs.
        twitterSeed.setOnClickListener(buttonUpdateStatusOnClickListener);
        buttonLogout.setOnClickListener(buttonLogoutOnClickListener);
    }

    private View.OnClickListener buttonLogoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            // Empty strings are stored rather than removed, since the post task treats a blank
            // token or secret as signed out. commit writes synchronously, so the values are stored
            // before finish.
            editor.putString(PrefKeys.ACCESS_TOKEN, "");
            editor.putString(PrefKeys.ACCESS_TOKEN_SECRET, "");
            editor.putBoolean(PrefKeys.LOGGED_IN, false);
            editor.commit();
            TwitterManager.getInstance().logout();
            finish();
        }
    };
    private View.OnClickListener buttonUpdateStatusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View parentView) {
            loadScanImage(true);
            String Status = editTextStatus.getText().toString();
            // Blank or whitespace-only text stops here with a toast and no task starts; non-blank
            // text gets a fixed suffix appended before posting.
            if (!StringUtil.isNullOrWhitespace(Status)) {
                new TwitterUpdateStatusTask().execute(Status + " http://goo.gl/wiEUUj");
            } else {
                loadScanImage(false);
                Toast.makeText(getApplicationContext(), "Please enter a status", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void loadScanImage(boolean bool) {
        // true shows the rotating loader and blanks and disables the seed text; false hides the
        // loader and restores the seed label and its click.
        if (bool) {
            twitterSeed.setClickable(false);
            twitterSeed.setText("");
            loadingView.setVisibility(View.VISIBLE);
            loadingImage = (ImageView) findViewById(R.id.loading_image);
            operatingAnim = AnimationUtils.loadAnimation(twitterActivity, R.anim.process_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            // A linear interpolator keeps the rotation at constant speed instead of easing at each
            // cycle.
            operatingAnim.setInterpolator(lin);
            loadingImage.startAnimation(operatingAnim);
        } else {
            loadingView.setVisibility(View.GONE);
            twitterSeed.setClickable(true);
            twitterSeed.setText(twitterActivity.getString(R.string.seed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking opened here pairs with the onPageEnd call in onPause, both keyed
        // by ActivityName.
        MobclickAgent.onPageStart(ActivityName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityName);
        MobclickAgent.onPause(this);
    }

    class TwitterUpdateStatusTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String accessToken = preferences.getString(PrefKeys.ACCESS_TOKEN, "");
                String accessTokenSecret = preferences.getString(PrefKeys.ACCESS_TOKEN_SECRET, "");
                if (!StringUtil.isNullOrWhitespace(accessToken) && !StringUtil.isNullOrWhitespace(accessTokenSecret)) {
                    AccessToken accessToken1 = new AccessToken(accessToken, accessTokenSecret);
                    StatusUpdate statusUpdate = new StatusUpdate(params[0]);
                    // The image is read from the app assets under mShareImageName and attached
                    // under the given media name.
                    statusUpdate.setMedia("evletro_badge", getResources().getAssets().open(mShareImageName));
                    Twitter twitter = TwitterManager.getInstance().getFactory().getInstance(accessToken1);
                    twitter.updateStatus(statusUpdate);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            loadScanImage(false);
            if (aBoolean) {
                Toast.makeText(getApplicationContext(), twitterActivity.getString(R.string.share_successfully), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), twitterActivity.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
            }
            // Closes the screen whether the post succeeded or failed.
            finish();
        }
    }
}
