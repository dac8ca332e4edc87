/*
 * Shows a popup for choosing what the fan holds: installed apps or toolbox tools, depending on the
 * controller's concrete type. In app mode a background task loads the installed apps, caching them
 * in GlobalApp, marks those already saved as favorites, and FanAppAdapter toggles their selected
 * flags as rows are tapped. In tool mode FanToolAdapter edits the toolList in place. On confirm
 * the picks are checked against a limit of nine, saved through FanPreferences, passed to the
 * controller's updateViewAfterAdd, and the window is hidden. A weakly held Handler briefly flashes
 * the limit tip.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FanAddPopupView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private View contentView;
	private TextView tipView;
	private Button confirmButton;
	private Button cancelButton;
	private GridView gridView;
	private List<ProcessInfo> appList;
	private FanAppAdapter appAdapter;
	private List<String> toolList;
	private FanToolAdapter toolAdapter;
	private FanPreferences prefs;
	private List<String> installedApps;
	private FanShapeController callback;
	/**
	 * Replaced wholesale on confirm; in tool mode it becomes the very same list object as
	 * toolList.
	 */
	private List<String> selectedApps = new LinkedList<String>();
	private Handler handler = new PopupHandler(this);
	/**
	 * 0 picks favorite apps and 1 picks tools, fixed once in the constructor.
	 */
	private int mode;
	
	public FanAddPopupView(Context context, FanShapeController callback) {
		super(context);
		this.callback = callback;
		this.context = context;
		prefs = new FanPreferences(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.fan_add_popup, this);
		tipView = (TextView) findViewById(R.id.tv_fan_maxadd_tips);
		confirmButton = (Button) findViewById(R.id.btn_fan_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_fan_cancel);
		cancelButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gv_fan_content);
		
		appList = new ArrayList<ProcessInfo>();
		appAdapter = new FanAppAdapter(appList, context);
		// The same list object goes to FanToolAdapter, which adds and removes names in it, so
		// toolList tracks the grid's current picks.
		toolList = prefs.getToolBox();
		toolAdapter = new FanToolAdapter(context, toolList);
		
		if(callback instanceof FavorAppAdapter){
			mode = 0;
			gridView.setAdapter(appAdapter);
			// Apps load asynchronously; until onPostExecute runs, appList stays empty and
			// installedApps stays null.
			new LoadAppsTask().execute((Void[]) null);
		}else if(callback instanceof ToolBoxAdapter){
			mode = 1;
			gridView.setAdapter(toolAdapter);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fan_cancel:
			FloatWindowManager.hideFanWindow(context);
			break;
		case R.id.btn_fan_confirm:
			if(mode == 0){
				// installedApps is only assigned in onPostExecute, so confirm does nothing while
				// apps are still loading.
				if(installedApps == null){
					break;
				}
				List<String> tempSelected = new LinkedList<String>();
				for(ProcessInfo app : appList){
					if(app.selected){
						tempSelected.add(app.getPackageName());
					}
				}
				// At most nine entries are accepted; with ten selected the tip flashes, nothing is
				// saved and the popup stays open.
				if(tempSelected.size() > 9){
					handler.sendEmptyMessage(0);
					break;
				}else{
					selectedApps.clear();
					selectedApps = tempSelected;
					prefs.saveFavorites(selectedApps);
				}
			}else if(mode == 1){
				// toolList already holds the adapter's edits, so it is checked and saved directly.
				if(toolList.size() > 9){
					handler.sendEmptyMessage(0);
					break;
				}else{
					selectedApps.clear();
					selectedApps = toolList;
					prefs.saveToolBox(selectedApps);
				}
			}
			// Pushes the saved list to the controller so the fan redraws, then closes the popup.
			callback.updateViewAfterAdd(selectedApps);
			FloatWindowManager.hideFanWindow(context);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the popup; the event still goes on to super.
			FloatWindowManager.hideFanWindow(context);
			break;

		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private class LoadAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>>{

		@Override
		protected List<ProcessInfo> doInBackground(Void... params) {
			List<ProcessInfo> processInfos;
			// Installed apps are scanned once and cached in GlobalApp; later popups reuse those
			// same ProcessInfo objects, whose selected flags onPostExecute resets.
			if(GlobalApp.getProcessInfos() == null) {
				processInfos = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
				GlobalApp.setProcessInfos(processInfos);
			} else {
				processInfos = GlobalApp.getProcessInfos();
			}
			return processInfos;
		}

		@Override
		protected void onPostExecute(List<ProcessInfo> results) {
			installedApps = prefs.getFavorites();
			appList.clear();
			// appList now refers to the results list itself, so flags toggled by the adapter land
			// on these objects, which the confirm handler reads.
			appList = results;
			for (ProcessInfo app : appList) {
				// A package starts checked only when its name is in the saved favorites.
				if (installedApps.contains(app.getPackageName())) {
					app.selected = true;
				} else {
					app.selected = false;
				}
			}
			appAdapter.setItems(appList);
			appAdapter.notifyDataSetChanged();
		}
		
	}

	
	@TargetApi(Build.VERSION_CODES.FROYO)
	static class PopupHandler extends Handler{
		/**
		 * Held weakly so a pending delayed message does not keep the popup alive after it is
		 * closed.
		 */
		private final WeakReference<FanAddPopupView> owner;
		
		public PopupHandler(FanAddPopupView owner){
			this.owner = new WeakReference<FanAddPopupView>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FanAddPopupView addPopupView = owner.get();
			if(addPopupView != null){
				switch (msg.what) {
				// Message 0 shows the limit tip and schedules message 1, which hides it again 500
				// ms later.
				case 0:
					addPopupView.tipView.setVisibility(View.VISIBLE);
					addPopupView.handler.sendEmptyMessageDelayed(1, 500);
					break;

				case 1:
					addPopupView.tipView.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
			}
		}
	}
	

}
