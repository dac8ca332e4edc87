/*
 * Runs a Twitter OAuth login. startLogin shows a rotating loading view and fetches a request token
 * on a background task; when the task completes it hides the view and opens TwitterOauthActivity
 * with the token's authentication URL. The controller looks up its views in the activity it is
 * given, so that layout must contain loading_view and loading_image.
 */
package com.cydalin.evletro.process.boost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.share.TwitterManager;
import com.cydalin.evletro.R;
import com.cydalin.evletro.share.TwitterOauthActivity;

import twitter4j.auth.RequestToken;

public class TwitterLoginController {
	private Context context;
	private Activity activity;
	RequestTokenTask loginTask;
    private View loadingView;
    private ImageView loadingImage;
    private Animation rotateAnimation;
    /**
     * Replaced by every create call, so it points to the most recently created controller.
     */
    public static TwitterLoginController instance;
	
	public TwitterLoginController(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		this.loadingView = this.activity.findViewById(R.id.loading_view);
		this.loadingImage = (ImageView) this.activity
				.findViewById(R.id.loading_image);
	}
	/**
	 * Builds a controller and also records it in the static instance.
	 */
	public static TwitterLoginController create(Context context, Activity activity){
		instance = new TwitterLoginController(context, activity);
		return instance;
	}
	
	 /*
     * 开始登录
     */
    public void startLogin() {
        // authUrl is static, so clearing it here affects every controller.
        authUrl = null;
        // 显示loading
        showLoading(true);
        Log.i("llc", "444444444444444");
        // 请求requestToken
        loginTask = new RequestTokenTask();
        loginTask.execute();
    }
    
    /*
     * 取消登录
     */
    public void cancelLogin() {
        // cancel(true) may interrupt the token fetch; a cancelled task skips onPostExecute, so no
        // authentication page opens.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }
    
    public static String authUrl;

    
	public void showLoading(boolean show) {
		Log.i("llc", "55555555"+show);
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
            // The animation is reloaded on every show, while hiding only changes visibility.
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.process_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            loadingImage.startAnimation(rotateAnimation);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private class RequestTokenTask extends AsyncTask<String, Integer, RequestToken> {
		@Override
		protected RequestToken doInBackground(String... params) {
			return fetchRequestToken(params);
		}

		@Override
		protected void onPostExecute(RequestToken result) {
			openAuthPage(result);
		}

        /**
         * Runs on the background thread and ignores params.
         */
        protected RequestToken fetchRequestToken(String... params) {
			return TwitterManager.getInstance().getRequestToken();
        }
        
        protected void openAuthPage(RequestToken requestToken) {
        	// The loading view goes either way; a null token (the fetch failed) opens no page.
        	showLoading(false);
        	if (requestToken != null) {
                Intent intent = new Intent(context, TwitterOauthActivity.class);
                intent.putExtra("url", requestToken.getAuthenticationURL());
                context.startActivity(intent);
        	}
        }
	}
}
