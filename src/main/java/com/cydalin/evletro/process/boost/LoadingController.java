/*
 * Shows a rotating spinner in a dialog while a background task fetches a Twitter request token,
 * then opens the OAuth activity with that token's authentication URL. show turns the spinner on
 * and starts the task. hide turns it off and cancels the task. A non-null result hides the spinner
 * itself before launching the activity.
 */
package com.cydalin.evletro.process.boost;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.social.TwitterManager;
import com.cydalin.evletro.R;
import com.cydalin.evletro.share.TwitterOauthActivity;

import twitter4j.auth.RequestToken;

public class LoadingController {

	public static LoadingController instance = null;
	private Context context;
	private Dialog dialog;
	private View loadingView;
	private ImageView loadingImage;
	private Animation rotateAnimation;
	TokenTask loadTask;

	/**
	 * Both views are looked up in the dialog's current content, so the dialog's layout must be set
	 * first or the lookups return null.
	 */
	public LoadingController(Context ctx, Dialog dia) {
		this.context = ctx;
		this.dialog = dia;
		loadingView = dialog.findViewById(R.id.loading_view);
		loadingImage = (ImageView) dialog.findViewById(R.id.loading_image);
	}
	
	/**
	 * Replaces the shared instance on every call.
	 */
	public static LoadingController create(Context ctx, Dialog dia) {
		instance = new LoadingController(ctx, dia);
		return instance;
	}


	public void show() {
	  
	    setLoading(true);
	    Log.i("llc", "444444444444444");
	    loadTask = new TokenTask();
	    loadTask.execute(new String[]{});

	  }
	  
	  public void hide(){
	    setLoading(false);
	    // A cancelled AsyncTask skips onPostExecute, so hiding also stops the OAuth screen from
	    // opening later.
	    if( loadTask!=null ) loadTask.cancel(true);
	  }
	  
	  public void setLoading(boolean isVisible) {
	    Log.i("llc", "55555555"+isVisible);
		if (isVisible) {
	      loadingView.setVisibility(View.VISIBLE);
	      rotateAnimation = AnimationUtils.loadAnimation(context,
			      R.anim.process_rotate);
			// A linear interpolator keeps the spin at one constant speed instead of easing in and
			// out on each turn.
			LinearInterpolator interpolator = new LinearInterpolator();
			rotateAnimation.setInterpolator(interpolator);
			loadingImage.startAnimation(rotateAnimation);
	    } else {
	      loadingView.setVisibility(View.GONE);	      
	    }
	  }
	  
	  private class TokenTask extends AsyncTask<String, Void, RequestToken>{
	        @Override  
	        protected RequestToken doInBackground(String... params) {  
	              
	            RequestToken token = TwitterManager.getInstance().getRequestToken();
	              
	            return token;  
	        }  
	      
	        @Override  
	        protected void onPostExecute(RequestToken result) {  
	          // A null token leaves the spinner showing and opens nothing.
	          if ( result != null ) {
	            setLoading(false);

	            Intent intent = new Intent(context,TwitterOauthActivity.class);
	            intent.putExtra("url", result.getAuthenticationURL());
	            context.startActivity( intent );
	          }
	        }  
	  }	
}
