/*
 * Shows the list of apps that can be added to game boost and reports analytics events when the
 * screen opens. onCreate sets the layout, starts push handling and reports the add-screen event.
 * It registers with GlobalApp, publishes itself through the static field, sets up the toolbar and
 * then starts loading. loadAppList shows a loading dialog and passes the loading view and list
 * view to AppListLoader. Dismissing that dialog goes through showLoading(false).
 */
package com.cydalin.evletro.process.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.process.boost.AppListLoader;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.AppPreferences;

import java.util.List;

public class GameBoostAddActivity extends BaseActivity {

	public static GameBoostAddActivity current;
	private List<ProcessInfo> appList = null;
	private ListView listView;
	private LoadingDialog loadingDialog;
	private String pageName = "GameBoostAddActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_game_add_speed_list);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		EventReporter.getInstance().reportGameAdd("click_add_speed_num");

		// The person-count report fires only while the flag is set, and it clears the flag at
		// once, so later opens skip it until the flag is set again.
		if (AppPreferences.isFlagSet("click_add_speed_person_num")) {
			EventReporter.getInstance().reportScanApp(
					"click_add_app_person", 3333, null);
			AppPreferences.setFlag(false,
					"click_add_speed_person_num");
		}


		GlobalApp.registerActivity(this);
		// Static reference to the most recently created instance; it is reassigned on every create
		// and cleared when that instance is destroyed.
		current = this;
		initToolBar(this, R.string.process_game_add);
		loadAppList();
	}

	private void loadAppList() {
		View loadingLayout = findViewById(R.id.loading_view);
		listView = (ListView) findViewById(R.id.game_add_speed_listview);
		// The dialog is shown before AppListLoader is created, so it is already up while loading
		// starts.
		showLoading(true);
		new AppListLoader(loadingLayout, listView, null);
	}

	public void showLoading(boolean show) {
		if (show) {
			// Each call makes a new dialog and overwrites the field, so the else branch and
			// onDestroy can close only the latest one.
			loadingDialog = new LoadingDialog(this, 0);
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		// A newer instance may already have replaced the static reference, so it is cleared only
		// when it still points here.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
