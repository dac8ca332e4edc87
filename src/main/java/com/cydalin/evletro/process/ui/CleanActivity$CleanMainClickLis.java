/*
 * Routes clicks from the back button, the stop/clean button, the deep-clean icon and the detail
 * area of CleanActivity to actions on that activity, chosen by view id. The stop button does two
 * jobs, and its label decides which one a tap performs.
 */
package com.cydalin.evletro.process.ui;

import android.os.Message;
import android.view.View;

import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.util.PreferenceUtil;

class CleanActivity$CleanMainClickLis implements View.OnClickListener
{
	final CleanActivity activity;
	CleanActivity$CleanMainClickLis(CleanActivity cleanactivity)
	{
		super();
		this.activity = cleanactivity;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			default:
				break;
			case R.id.button_title_back:
				// Back finishes the activity only when neither scanRuning nor cleanRuning is set;
				// otherwise the tap does nothing.
				if(!this.activity.cleanRuning && !this.activity.scanRuning)
				this.activity.finish();
				break;
			case R.id.clean_header_btn_profundity:
				Analytics.getInstance().recordEventWithParam("DeepClean", "deep_clean_btn");
				// Cancelling first makes the scan's onCancelled pass its partial results to
				// setCleanData. The thread is interrupted only if the activity is not already
				// finishing.
				activity.scanTask.cancel(!activity.isFinishing());
				activity.gotoProfundity();
				break;
			case R.id.clean_clickDetail:
				DebugLog.debug("-----------");
				Message message=new Message();
				// Toggles the detail page: what 1 adds a CleanMainPage, and what 2 removes it and
				// clears cleanDetailFragment.
				if(activity.cleanDetailFragment==null)
					message.what=1;
				else
					message.what=2;
				activity.cleanMainHandler.sendMessage(message);//will trigger cleanmainhandler.handleMessage with msg = message
				break;
			case R.id.clean_main_stop:
				// Disabled at once so repeated taps do nothing; clickBack makes it clickable
				// again.
				activity.stop.setClickable(false);
				// Until scaned() sets the label to clean_main_stop_clean, a tap stops the scan;
				// after that it starts cleaning. Each "_person" event is recorded once, then its
				// flag is cleared.
				if(!activity.stop.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.clean_main_stop_clean))) {
					Analytics.getInstance().recordEvent("click_one_clean_stop");
					if(PreferenceUtil.hasFlag("click_one_clean_stop_person")) {
						Analytics.getInstance().recordEvent("click_one_clean_stop_person");
						PreferenceUtil.setFlag(false, "click_one_clean_stop_person");
					}
					activity.scanTask.cancel(!activity.isFinishing());
				}else{
					Analytics.getInstance().recordClick("click_one_clean");
					if(PreferenceUtil.hasFlag("click_one_clean_person")) {
						Analytics.getInstance().recordClick("click_one_clean_person");
						PreferenceUtil.setFlag(false, "click_one_clean_person");
					}
					activity.getCleanDataAndCleanUp();
				}
                break;
		}
	}
}
