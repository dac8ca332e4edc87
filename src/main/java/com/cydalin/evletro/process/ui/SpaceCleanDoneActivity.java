/*
 * Shows the result after a clean. It reads the size text saved under lastCleanVol in preferences
 * file "S", or "-1MB" if none, and puts it into the clean_done_des text with that size coloured. A
 * one-shot animation plays on each resume, and the screen closes itself three seconds later
 * through DoneHandler unless it is paused first. The home button closes it at once.
 */
package com.cydalin.evletro.process.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;

import java.lang.ref.WeakReference;

public class SpaceCleanDoneActivity extends BaseActivity implements
		View.OnClickListener {

	private Handler doneHandler = new DoneHandler(this);
	
	private TextView doneSizeText;

	AnimationDrawable cleanAnimation;
	ImageView doneIcon;

	private String pageName = "SpaceCleanDoneActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_clean_done);
		initToolBar(this, R.string.clean_title);

	    doneIcon = (ImageView) findViewById(R.id.done_icon);
	    doneIcon.setBackgroundResource(R.drawable.cleaning);
	    cleanAnimation = (AnimationDrawable) doneIcon.getBackground();
	    findViewById(R.id.btn_back_to_home).setOnClickListener(this);
		doneSizeText = (TextView) findViewById(R.id.txt_clean_done_des);
		SharedPreferences clean = getSharedPreferences("S",
                MODE_PRIVATE);
		String txt = clean.getString("lastCleanVol","-1MB");
		String string = getString(R.string.clean_done_des, txt);
		SpannableString spannableString = new SpannableString(string);
		// The span starts at the first '%' in the unformatted template and runs for txt's length,
		// so the placeholder must be the template's first '%'; with no '%' the start index is -1.
		int beginIndex = getString(R.string.clean_done_des).indexOf('%');
		int endIndex = beginIndex + txt.length();
		spannableString.setSpan(new ForegroundColorSpan(0xe01986e3), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		doneSizeText.setText(spannableString);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    cleanAnimation.setOneShot(true);
	    cleanAnimation.start();
	    // onPause removes this message, so leaving cancels the countdown and each return starts a
	    // fresh three-second one.
	    doneHandler.sendEmptyMessageDelayed(0, 3000);
	    MobclickAgent.onPageStart(pageName);
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    doneHandler.removeMessages(0);
	    MobclickAgent.onPageEnd(pageName);
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Message 0, sent a few seconds after each resume, goes back home as the button does.
	 */
	static class DoneHandler extends Handler {
		/**
		 * A weak reference, so a pending delayed message does not keep a finished activity
		 * reachable; the message is then ignored.
		 */
		private final WeakReference<SpaceCleanDoneActivity> activityRef;

		DoneHandler(SpaceCleanDoneActivity activity) {
			activityRef = new WeakReference<SpaceCleanDoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SpaceCleanDoneActivity activity = activityRef.get();
			if (activity != null && msg.what == 0) {
				activity.finish();
			}
		}
	}
}
