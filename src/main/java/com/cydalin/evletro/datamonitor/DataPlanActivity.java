/*
 * Lets the user set a mobile data plan (the plan size, the data already used, a monthly or weekly
 * cycle with its start day, and an alarm at a share of the plan) and stores it in the
 * "file_phone_info" preferences. onCreate builds the views, then loadPreferences fills them from
 * stored values, and the two switches, the cycle row and the limit dialog change the in-memory
 * fields. The save button runs saveSettings, which parses the inputs and writes every key. It then
 * calls notifyTasks(true) so the registered DataUpdateListener instances (the home and rank
 * fragments) refresh, and finishes with result code 10. The listener list is emptied in onPause,
 * after a notifyTasks(false), and filled again in onResume.
 */
package com.cydalin.evletro.datamonitor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.MultiStyleDialog;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.util.DateUtil;
import com.cydalin.evletro.util.EventTracker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataPlanActivity extends BaseActivity implements android.view.View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private Button btn_dataplan_save;
	private EditText dataplanValue;					//每月流量或者每周流量
	private EditText UsedTrafficValue;				//已使用或者本周已使用
	private TextView tv_period;						//计算周期
	private TextView tv_plan;						//套餐流量
	private TextView tv_UsedTraffic;				//已用流量
	private TextView tv_exceed;
	private TextView tv_planlimitalarm;				//套餐上线警报
	private TextView tv_reach;						//到达
	
	private TextView tv_dataplan_from;				//来自
	private TextView tv_dataplan_loop;				//循环选择
	private TextView tv_dataplan_start;				//开始
	private TextView tv_dataplan_reach;				//到达百分比
	private View ll_dataplan_loop;					//循环layout
	private View ll_dataplan_start;					//开始layout
	/**
	 * Cycle start in one int: a positive value is a day of the month, and -1 to -7 is a weekday,
	 * where weeks[abs(value) - 1] gives the label (for example -3 is "We").
	 */
	private int planStart = 1;
	/**
	 * True while the monthly cycle is shown; the cycle row flips it, and it picks the month or
	 * week picker and the bucket set used by reportSettings.
	 */
	private boolean isMonth = true;
	/**
	 * Both flags are meant to mirror their switches, because onCheckedChanged flips them rather
	 * than reading the checked state; loadPreferences sets them before it sets the switches.
	 */
	private boolean isExceeded = true;
	private boolean isLimit = true;
	private boolean isUpdata = false;
	private MultiStyleDialog ms_limitAlarmDialog;
	/**
	 * Alarm threshold as a percent of the plan, one of 60, 70, 80 or 90; saveSettings stores -1
	 * when the limit alarm is off, and the dialog shows -1 as 60.
	 */
	private int limit = 60;
	/**
	 * Plan size typed by the user, read as an int; it holds the weekly amount when the cycle is
	 * weekly.
	 */
	private int monthPlan;
		private float setUse;
		/**
		 * Amount at which the alarm fires, computed in saveSettings as limit percent of monthPlan;
		 * 0 when the limit alarm is off.
		 */
		private float warningValue;
	private final String [] weeks = {"Mo","To","We","Th","Fr","Sa","Su"};
	
	
	private SwitchButton sbbtnExceeded;
	private SwitchButton sbbtnLimit;
	private RelativeLayout rl_exceededalarm;
	private RelativeLayout rl_limitalarm_num;
	
	/**
	 * Set in loadPreferences; the cycle-row click and saveSettings read it, so they rely on
	 * onCreate having run.
	 */
	private SharedPreferences sharedPreferences;
	
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Each switch toggles its own flag and hides or shows the row it controls.
		int id = arg0.getId();
		if (id == R.id.sb_exceeded_alarm) {
			if(isExceeded){
				rl_exceededalarm.setVisibility(View.GONE);
			}else{
				rl_exceededalarm.setVisibility(View.VISIBLE);
			}
			isExceeded=!isExceeded;
		} else if (id == R.id.sb_limit_alarm) {
			if(isLimit){
				rl_limitalarm_num.setVisibility(View.GONE);
			}else{
				rl_limitalarm_num.setVisibility(View.VISIBLE);
				// A stored -1 means the alarm was off; turning it back on starts again at 60%.
				if(limit==-1){
					limit = 60;
				}
				tv_dataplan_reach.setText(limit+"%");
			}
			isLimit=!isLimit;
		}
		
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Switching the cycle reads the start from preferences, not from the current label, so the
		// start day shown after a switch is the saved one or a default.
		if (id == R.id.ll_dataplan_loop) {
			planStart = sharedPreferences.getInt("plan_start", 1);
			if(isMonth){
				tv_dataplan_loop.setText(getResources().getString(R.string.dataplan_preiod_weekly));
				// The saved start is a month day or out of range, so the weekly view falls back to
				// the first weekday label.
				if(planStart>-1 || planStart<-7){
					tv_dataplan_start.setText(weeks[0]);
				}else{
					tv_dataplan_start.setText(weeks[Math.abs(planStart)-1]);
				}
			}else{
				tv_dataplan_loop.setText(getResources().getString(R.string.dataplan_preiod_monthly));
				// The saved start is a weekday code (negative), so the monthly view falls back to
				// day 1.
				if(planStart<1){
					tv_dataplan_start.setText("1");
				}else{
					tv_dataplan_start.setText(planStart+"");
				}
			}
			isMonth=!isMonth;
		} else if (id == R.id.ll_dataplan_start) {
				showStartPopup();
		} else if (id == R.id.btn_save) {
			// Data is saved before listeners are told to refresh, so they read the new values;
			// isUpdata is then set true and passed back with result code 10.
			saveSettings();
			notifyTasks(true);
			
			isUpdata = true;
			
			Intent intent = new Intent();
			intent.putExtra("isUpdata", isUpdata);
			setResult(10, intent);
			finish();
		} else if (id == R.id.rl_limitalarm_num) {
			// Dialog id 8 is the limit picker, built in onCreateDialog and set up in
			// onPrepareDialog.
			showDialog(8);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dataplan);
		initToolBar(this, R.string.dataplan_data_title);
		// initViews must come first, because initData fills the views it finds.
		initViews();
		initData();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 8 builds a dialog; any other id returns whatever ms_limitAlarmDialog already
		// holds, which may be null.
		if(id==8){
			ms_limitAlarmDialog = new MultiStyleDialog(this,null,0);
			ms_limitAlarmDialog.setContentView(R.layout.dialog_data_plan);
		}
		return ms_limitAlarmDialog;
	}
	
	

	@Override
	protected void onDestroy() {
		// The result is set here as well, so the caller gets code 10 and the current isUpdata flag
		// whichever way the screen closes.
		Intent intent = new Intent();
		intent.putExtra("isUpdata", isUpdata);
		setResult(10, intent);
		Logger.info("测试,onDestroy");
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up button closes the screen with the same result as the other exits.
		if (id ==android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("isUpdata", isUpdata);
			setResult(10, intent);
			Logger.info("测试,onOptionsItemSelected");
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Listeners are added from onCreate and added again in onResume after being cleared here.
		super.onPause();
		// Listeners get a non-refresh update before the list is cleared.
		notifyTasks(false);
		pendingTasks.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is still full after onCreate's initData, so the first resume adds nothing and
		// the two fragments are not added twice.
		if(pendingTasks.isEmpty()){
			addTask(DataHomeFragment.getInstance());
			addTask(DataRankFragment.getInstance());
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time the dialog is shown, so the radio marks follow the current limit and the
		// row listeners are set again.
		if(id==8){
			Window window = ms_limitAlarmDialog.getWindow();
			
			TextView dialog_title =(TextView)window.findViewById(R.id.dialog_title);
			final ImageView radio_dialog_60 =(ImageView)window.findViewById(R.id.radio_dialog_60);
			final ImageView radio_dialog_70 =(ImageView)window.findViewById(R.id.radio_dialog_70);
			final ImageView radio_dialog_80 =(ImageView)window.findViewById(R.id.radio_dialog_80);
			final ImageView radio_dialog_90 =(ImageView)window.findViewById(R.id.radio_dialog_90);
			View rl_reach_60 = window.findViewById(R.id.rl_reach_60);
			View rl_reach_70 = window.findViewById(R.id.rl_reach_70);
			View rl_reach_80 = window.findViewById(R.id.rl_reach_80);
			View rl_reach_90 = window.findViewById(R.id.rl_reach_90);
			switch (limit) {
			// -1 (alarm was off) marks 60, the same value onCheckedChanged restores.
			case -1:
				radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
				radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				break;
			
			case 60:
				radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
				radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 70:
				radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
				radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 80:
				radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
				radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 90:
				radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
				radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
				break;
			// Any other value leaves the radio images as the layout has them.
			default:
				break;
			}
			
			rl_reach_60.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Each row marks itself, closes the dialog, stores its percent in limit and
					// shows the matching text; nothing is written to preferences until save.
					radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
					radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					ms_limitAlarmDialog.cancel();
					limit = 60;
					tv_dataplan_reach.setText(getResources().getString(R.string.datamonitor_60));
				}
			});
			rl_reach_70.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
					radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					ms_limitAlarmDialog.cancel();
					limit = 70;
					tv_dataplan_reach.setText(getResources().getString(R.string.datamonitor_70));
				}
			});
			rl_reach_80.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
					radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					ms_limitAlarmDialog.cancel();
					limit = 80;
					tv_dataplan_reach.setText(getResources().getString(R.string.datamonitor_80));
				}
			});
			rl_reach_90.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					radio_dialog_60.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_70.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_80.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_off));
					radio_dialog_90.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_on));
					ms_limitAlarmDialog.cancel();
					limit = 90;
					tv_dataplan_reach.setText(getResources().getString(R.string.datamonitor_90));
				}
			});
			
			
			// showFitWidth is called on the custom dialog before super.onPrepareDialog returns.
			ms_limitAlarmDialog.showFitWidth();
		}
		super.onPrepareDialog(id, dialog);
	}
	
	private void loadPreferences(){
		// All settings are read from and written to this single private preferences file.
		sharedPreferences = getSharedPreferences("file_phone_info", MODE_PRIVATE);
		monthPlan = sharedPreferences.getInt("month_plan", 0);
		// 保留两位小数
		setUse = Math.round(sharedPreferences.getFloat("set_use", 0)*100)/100f;
		warningValue = sharedPreferences.getFloat("warning_value", 0);
		// A stored 0 shows as an empty field rather than "0".
		dataplanValue.setText(monthPlan==0?"":""+monthPlan);
		UsedTrafficValue.setText(setUse==0?"":""+setUse);
		
		// Moves the cursor to the end of the restored text, but only when the text is at most six
		// characters long.
		if (!TextUtils.isEmpty(dataplanValue.getText())) {
			int len = String.valueOf(monthPlan).length();
			if (len <= 6) {
				dataplanValue.setSelection(len);
			}
		}
		if (!TextUtils.isEmpty(UsedTrafficValue.getText())) {
			int len = String.valueOf(setUse).length();
			if (len <= 6) {
				UsedTrafficValue.setSelection(len);
			}
		}

		
		planStart = sharedPreferences.getInt("plan_start", 1);
		// Decodes planStart: a positive value gives a monthly cycle, -1 to -7 a weekly one; 0 or
		// below -7 matches neither branch, so the labels and isMonth keep their earlier values.
		if(planStart>0){
			tv_dataplan_start.setText(""+planStart);
			tv_dataplan_loop.setText(getResources().getString(R.string.dataplan_preiod_monthly));
			isMonth = true;
		}else if(planStart>=-7 && planStart<=-1){
			tv_dataplan_start.setText(weeks[Math.abs(planStart)-1]);
			tv_dataplan_loop.setText(getResources().getString(R.string.dataplan_preiod_weekly));
			isMonth = false;
		}
		isExceeded = sharedPreferences.getBoolean("is_exceeded", true);
		isLimit = sharedPreferences.getBoolean("is_limit", true);
		
		
		// The limit alarm depends on the exceeded alarm: when exceeded is off, both switches and
		// rows are turned off and isLimit is forced false.
		if(isExceeded){
			sbbtnExceeded.setChecked(true, false);
			rl_exceededalarm.setVisibility(View.VISIBLE);
			if(isLimit){
				sbbtnLimit.setChecked(true, false);
				rl_limitalarm_num.setVisibility(View.VISIBLE);
				// The stored threshold is read only when both alarms are on, with 80 if none is
				// stored; otherwise limit keeps its current value, 60 on a fresh start.
				limit = sharedPreferences.getInt("limit_reach", 80);	
			}else{
				sbbtnLimit.setChecked(false);
				rl_limitalarm_num.setVisibility(View.GONE);
			}
		}else{
			sbbtnExceeded.setChecked(false);
			sbbtnLimit.setChecked(false);
			rl_exceededalarm.setVisibility(View.GONE);
			rl_limitalarm_num.setVisibility(View.GONE);
			isLimit = false;
		}
		
		// Shows the threshold; after a disabled save this may read "-1%" until the limit switch is
		// turned on again, which resets it to 60.
		tv_dataplan_reach.setText(limit+"%");
		
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		// Preferences load before the listeners are added.
		loadPreferences();
		
		DataHomeFragment fragmnet = DataHomeFragment.getInstance();
		DataRankFragment store = DataRankFragment.getInstance();
		addTask(fragmnet);
		addTask(store);
	}
	
	private void initViews() {
		// Finds the views and wires clicks and switch changes to this activity's onClick and
		// onCheckedChanged.
		btn_dataplan_save = (Button)findViewById(R.id.btn_save);

		btn_dataplan_save.setOnClickListener(this);
		sbbtnExceeded = (SwitchButton)findViewById(R.id.sb_exceeded_alarm);
		sbbtnLimit = (SwitchButton)findViewById(R.id.sb_limit_alarm);
		sbbtnExceeded.setOnCheckedChangeListener(this);
		sbbtnLimit.setOnCheckedChangeListener(this);
		
		rl_exceededalarm = (RelativeLayout)findViewById(R.id.rl_exceededalarm);
		
		dataplanValue = (EditText)findViewById(R.id.dataplanValue);
		UsedTrafficValue = (EditText)findViewById(R.id.UsedTrafficValue);
		
		ll_dataplan_loop = findViewById(R.id.ll_dataplan_loop);
		ll_dataplan_start = findViewById(R.id.ll_dataplan_start);
		
		
		RelativeLayout rl_limitalarm_enable = (RelativeLayout)findViewById(R.id.rl_limitalarm_enable);
		rl_limitalarm_num = (RelativeLayout)findViewById(R.id.rl_limitalarm_num);
		
		tv_dataplan_reach = (TextView)findViewById(R.id.tv_dataplan_reach);
		
		tv_dataplan_from = (TextView)findViewById(R.id.tv_dataplan_from);
		tv_dataplan_loop = (TextView)findViewById(R.id.tv_dataplan_loop);
		tv_dataplan_start = (TextView)findViewById(R.id.tv_dataplan_start);
		
		tv_period = (TextView)findViewById(R.id.tv_period);
		tv_plan = (TextView)findViewById(R.id.tv_plan);
		tv_UsedTraffic = (TextView)findViewById(R.id.tv_UsedTraffic);
		tv_exceed = (TextView)findViewById(R.id.tv_exceed);
		tv_planlimitalarm = (TextView)findViewById(R.id.tv_planlimitalarm);
		tv_reach = (TextView)findViewById(R.id.tv_reach);
		
		ll_dataplan_loop.setOnClickListener(this);
		ll_dataplan_start.setOnClickListener(this);
		rl_limitalarm_num.setOnClickListener(this);
		
		
		dataplanValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// For a Russian locale the labels use smaller sizes: getDimension returns pixels, and
		// dividing by density gives the density-independent value that setTextSize(float) takes as
		// sp.
		if(getResources().getConfiguration().locale.getCountry().equals("RU")){
			float density = getResources().getDisplayMetrics().density;
			float modify_size = getResources().getDimension(R.dimen.size_ru_18)/density;
			Logger.info("测试,原来的size是"+tv_reach.getTextSize()+",要替换的size是"+modify_size);
			tv_period.setTextSize(modify_size);
			tv_dataplan_from.setTextSize(modify_size);		
			tv_plan.setTextSize(modify_size);
			tv_UsedTraffic.setTextSize(modify_size);
			tv_exceed.setTextSize(modify_size);
			tv_planlimitalarm.setTextSize(modify_size);
			tv_reach.setTextSize(getResources().getDimension(R.dimen.size_ru_15)/density);
			Logger.info("测试,老毛子语言, 现在的size是"+tv_reach.getTextSize());			
		}
	}
	
	
	
	
	
	
    /**
     * Shows a grid picker below the start row, as wide as the screen minus the menu padding on
     * each side, for example 1080 - 2 * 24 = 1032 px.
     */
    private void showStartPopup() {
    	float padding = getResources().getDimension(R.dimen.padding_main_menu_item);
    	int screenWidth = (int) (getWindowManager().getDefaultDisplay().getWidth()-2*padding);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_month, null);
		GridView gv_dataplan_month = (GridView)contentView.findViewById(R.id.gv_dataplan_month);
		final PopupWindow popupWindow = new PopupWindow(contentView,screenWidth, LayoutParams.WRAP_CONTENT);

		// The monthly cycle gets the day-of-month adapter and the weekly cycle the weekday
		// adapter; each is given the popup and the start label.
		if(isMonth){
			gv_dataplan_month.setAdapter(new MonthPickerAdapter(mContext, popupWindow, tv_dataplan_start));
		}else{
			gv_dataplan_month.setAdapter(new WeekPickerAdapter(mContext, popupWindow, tv_dataplan_start));
		}
		// With a background drawable set and outside touch enabled, a touch outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(ll_dataplan_start,0,(int) padding);
	}
    
    
	/**
	 * Sends analytics for the saved settings: the cycle type, a size bucket for the plan and the
	 * on or off state of each alarm.
	 */
	private void reportSettings() {
		// month or week summary;
		if (isMonth) {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "set_month");
			// Monthly buckets are below 300, 300 to 499, 500 to 999 and 1000 or more, so a plan of
			// 500 reports "between500and1000".
			if (monthPlan < 300) {
				EventTracker.track("Event_DataMonitor", "Month_DataPlan", "below300");
			} else if (monthPlan >= 300 && monthPlan < 500) {
				EventTracker.track("Event_DataMonitor", "Month_DataPlan", "between300and500");
			} else if (monthPlan >= 500 && monthPlan < 1000) {
				EventTracker.track("Event_DataMonitor", "Month_DataPlan", "between500and1000");
			} else {
				EventTracker.track("Event_DataMonitor", "Month_DataPlan", "morethan1000");
			}
		} else {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "set_week");
			// Weekly buckets are below 50, 50 to 99, 100 to 199 and 200 or more, using the same
			// monthPlan field.
			if (monthPlan < 50) {
				EventTracker.track("Event_DataMonitor", "week_DataPlan", "below50");
			} else if (monthPlan >= 50 && monthPlan < 100) {
				EventTracker.track("Event_DataMonitor", "week_DataPlan", "between50and100");
			} else if (monthPlan >= 100 && monthPlan < 200) {
				EventTracker.track("Event_DataMonitor", "week_DataPlan", "between100and200");
			} else {
				EventTracker.track("Event_DataMonitor", "week_DataPlan", "morethan200");
			}
		}

		if (isExceeded) {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "exceeded_on");
		} else {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "exceeded_off");
		}
		if (isLimit) {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "limit_on");
		} else {
			EventTracker.track("Event_DataMonitor", "DM_Setting", "limit_off");
		}

	}

	@SuppressLint("NewApi")
	private void saveSettings() {
		// Empty inputs are read as 0.
		DecimalFormat format = new DecimalFormat("0.0");
		monthPlan = Integer.parseInt(dataplanValue.getText().toString().trim().equals("")?"0":dataplanValue.getText().toString().trim());
		setUse = Float.parseFloat(UsedTrafficValue.getText().toString().trim().equals("")?"0":UsedTrafficValue.getText().toString().trim());
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		// The date is stamped only when the used amount differs from the stored one; if no value
		// is stored, the default is the new value itself, so nothing is stamped.
		if(setUse != sharedPreferences.getFloat("set_use", setUse)){
			// The pattern writes today's date followed by a literal 00:00:00, marking the day the
			// used amount was set.
			String format2String = format2.format(new Date(System.currentTimeMillis()));
			Logger.info("测试,当前保存的时间为" + format2String);
			sharedPreferences.edit().putString("date", format2String).commit();
		}
		sharedPreferences.edit().putInt("month_plan", monthPlan).commit();
		sharedPreferences.edit().putFloat("set_use", setUse).commit();
		// This writes the previous threshold; the new value computed below overwrites it.
		sharedPreferences.edit().putFloat("warning_value", warningValue).commit();
		// warning_once_preday is set to 1 on each save.
		sharedPreferences.edit().putInt("warning_once_preday", 1).commit();

		
		long currTime = System.currentTimeMillis();
		// The current month and week of year, from DateUtil for the present time, are saved with
		// the plan.
		int currentMonth = DateUtil.getMonthOfYear(currTime);
		int weekOfYear = DateUtil.getWeekOfYear(currTime);
		sharedPreferences.edit().putInt("current_month", currentMonth).commit();
		sharedPreferences.edit().putInt("week_of_year", weekOfYear).commit();
		
		sharedPreferences.edit().putBoolean("is_exceeded", isExceeded).commit();
		// Turning off the exceeded alarm also turns off the limit alarm, both in state and in the
		// UI, before is_limit is written.
		if(!isExceeded){
			isLimit = false;
			sbbtnLimit.setChecked(false, false);
			rl_limitalarm_num.setVisibility(View.GONE);
		}
		sharedPreferences.edit().putBoolean("is_limit", isLimit).commit();
		
		// Example: limit 80 and a plan of 500 give 80 * 500 / 100f = 400.0.
		warningValue = limit*monthPlan/100f;
		if(!isLimit){
			// -1 and 0 are the stored "off" values, which loadPreferences and the dialog treat as
			// 60 when the alarm is enabled again.
			limit = -1;
			warningValue = 0;
		}
		
		sharedPreferences.edit().putInt("limit_reach", limit).commit();
		sharedPreferences.edit().putFloat("warning_value", warningValue).commit();
		
		// The start label holds either a weekday text or a day number, and planStart is rebuilt
		// from it.
		String startTimeString = (String) tv_dataplan_start.getText();
		// A label that matches a weekday is stored as -(index + 1), for example "Th" is -4; after
		// storing it, the method shows the toast, reports and returns early.
		for(int i =0;i<weeks.length;i++){
			if(weeks[i].equals(startTimeString)){
				planStart = -(i+1);
				sharedPreferences.edit().putInt("plan_start", planStart).commit();
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				reportSettings();
				return;
			}
		}
		
		// A label that matches no weekday is parsed as a day of the month.
		if(startTimeString!=null){
			planStart= Integer.parseInt(startTimeString);
		}
		sharedPreferences.edit().putInt("plan_start", planStart).commit();
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		Logger.info("测试,警戒流量值为"+warningValue);
		reportSettings();
	}

	/**
	 * Listeners told of plan changes; insertion order is kept and duplicates are allowed, so a
	 * listener added twice is notified twice.
	 */
	private final ArrayList<DataUpdateListener> pendingTasks = new ArrayList<DataUpdateListener>();
	
	public void addTask(final DataUpdateListener handler) {
		pendingTasks.add(handler);
    }
	
	/**
	 * Every listener receives isRefresh.
	 */
	public void notifyTasks(boolean isRefresh) {
        // Calls each listener in the order it was added.
        for (DataUpdateListener p: pendingTasks) {
            p.onDataUpdated(isRefresh);
        }
    }
}
