/*
 * Screen that lists apps for the game-speed feature. onCreate inflates the layout, sends analytics
 * events, registers the activity with GlobalApp and publishes it in the static instance. It then
 * shows a loading dialog and hands the tip, loading and list views to an AppListLoader.
 * showLoading is public so the dialog can be closed from outside, and onDestroy cancels it and
 * clears instance.
 */
package com.cydalin.evletro.process.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

public class ProcessGameAddSpeedActivity extends BaseActivity {

	/**
	 * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only
	 * while it still points at this object, so a newer instance is not wiped.
	 */
	public static ProcessGameAddSpeedActivity instance = null;

	private LoadingDialog loadingDialog;

	private TextView tipView;

	private ListView listView;

	private String pageName = "ProcessGameAddSpeedActivity";

	private List<ProcessInfo> processList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_game_add_speed_list);
		initToolBar(this, R.string.process_game_add);
		
		PushAgent.getInstance(this).onAppStart();
		
		
		EventReporter.getInstance().reportGameAdd("click_add_speed_num");
		
		// One-shot report: the flag is cleared right after sending, so the event goes out once
		// until something sets the flag again.
		if (AppPreferences.isFlagSet("click_add_speed_person_num")) {
			EventReporter.getInstance().reportScanApp("click_add_app_person", 3333, null);
			AppPreferences.setFlag(false, "click_add_speed_person_num");
		}
		
		
		GlobalApp.registerActivity(this);
		instance = this;
		initViews();
	}

	private void initViews() {
		tipView = (TextView) findViewById(R.id.tip);
		View loadingView = findViewById(R.id.loading_view);
		listView = (ListView) findViewById(R.id.game_add_speed_listview);
		showLoading(true);
		new AppListLoader(loadingView, listView, tipView);
	}

	/**
	 * 显示或关闭加载对话框
	 * @param show true 显示, false 关闭
	 */
	public void showLoading(boolean show) {
		if (show) {
			// Each call with true makes a new dialog and overwrites the field, so a later call
			// with false dismisses only the newest one.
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
        // Cancelling here keeps the dialog from outliving the destroyed activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
