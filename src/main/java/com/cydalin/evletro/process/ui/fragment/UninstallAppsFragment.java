/*
 * Lists installed apps in two fixed-height ListViews with an install count and the free
 * data-storage size, and removes apps from them as uninstall broadcasts arrive. After the activity
 * is created, an AsyncTask loads all apps and publishes them to GlobalApp. Then, on the UI thread,
 * it splits them into userApps (type 2) and systemApps (types 1 and 3) and fills the header. A
 * package-removed receiver is registered on the activity in onActivityCreated and unregistered in
 * onDestroy. The uninstall button asks the activity for dialog 1, and getSelectedApps gathers the
 * apps to act on.
 */
package com.cydalin.evletro.process.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.process.adapter.InstalledAppAdapter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppManagerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UninstallAppsFragment extends Fragment implements View.OnClickListener {
	private ListView systemAppsList;
	private ListView userAppsList;
	/**
	 * systemAdapter wraps userApps and fills systemAppsList; userAdapter wraps systemApps and
	 * fills userAppsList. The refresh helpers follow the same pairing.
	 */
	private InstalledAppAdapter systemAdapter;
	private InstalledAppAdapter userAdapter;

	/**
	 * Reused by getSelectedApps. Every call clears and refills this one list, so references
	 * returned earlier change too.
	 */
	private List<ProcessInfo> selectedApps = new ArrayList<ProcessInfo>();

	private TextView appCountView;
	private TextView storageView;
	private TextView userGroupLabel;
	private TextView systemGroupLabel;

	private Button uninstallButton;
	
	private volatile List<ProcessInfo> systemApps;
	
	private volatile List<ProcessInfo> userApps;
	
	private BroadcastReceiver removedReceiver = new PackageRemovedReceiver();
	
	private Activity activity;
	
	private Resources resources;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        
    }
    
	private void updateHeader() {
		userGroupLabel.setVisibility(View.VISIBLE);
		systemGroupLabel.setVisibility(View.VISIBLE);
		
		// Both lists must be loaded; the count is their combined size.
		appCountView.setText(activity.getResources().getString(R.string.install) + ": " 
		        + (userApps.size() + systemApps.size()));
		long available = AppManagerUtil.getAvailableDataSize();
		storageView.setText(activity.getResources().getString(R.string
		        .free_storage_amount, FileSizeFormatter.formatSize(available)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	    View result = inflater.inflate(R.layout.fragment_app_uninstall_frament, container, false);
		systemAppsList = (ListView) result.findViewById(R.id.sysapps);
		userAppsList = (ListView) result.findViewById(R.id.userapps);
		appCountView = (TextView) result.findViewById(R.id.apps_number);
		storageView = (TextView) result.findViewById(R.id.storage_size);
		userGroupLabel = (TextView) result.findViewById(R.id.user_group_tag);
		systemGroupLabel = (TextView) result.findViewById(R.id.sys_group_tag);

		uninstallButton = (Button) result.findViewById(R.id.btn_uninstall);
		uninstallButton.setOnClickListener(this);

		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new LoadAppsTask().execute();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		// resources must be set before dpToPx runs. The task's onPostExecute, which calls it, is
		// posted to the UI thread and so runs after this method returns.
		resources = getResources();
		activity.registerReceiver(removedReceiver, intentFilter);
	}

	private void loadUserApps() {
	    List<ProcessInfo> appList = GlobalApp.getProcessInfos();
		InstalledAppManager appManager = InstalledAppManager.getInstance(GlobalApp.getAppContext());
		userApps = appManager.filterByType(appList, 2);
		systemAdapter = new InstalledAppAdapter(activity, userApps);
		// Each row is counted as 73dp, so the list is sized to show all its rows without
		// scrolling; 10 rows at density 2.0 give 1460 px.
		systemAppsList.getLayoutParams().height = systemAdapter.getCount() * dpToPx(73);
		systemAppsList.setAdapter(systemAdapter);
	}

	private void loadSystemApps() {
	    List<ProcessInfo> appList = GlobalApp.getProcessInfos();
	    systemApps = InstalledAppManager.filterByTypes(appList, 1, 3);
		userAdapter = new InstalledAppAdapter(activity, systemApps);
		userAppsList.getLayoutParams().height = userAdapter.getCount() * dpToPx(73);
		userAppsList.setAdapter(userAdapter);
	}
	
	@Override
	public void onClick(View v) {
		// Only the uninstall button is registered with this listener; it has the activity show its
		// managed dialog 1.
		activity.showDialog(1);
	}
	
	/**
	 * 选择的app
	 * @return selectedApps
	 */
	public List<ProcessInfo> getSelectedApps() {
		selectedApps.clear();
		// Apps whose hasLauncher returns true are collected, systemApps first and then userApps;
		// both lists must be loaded.
		for (ProcessInfo app : systemApps) {
			if (app.hasLauncher()) {
				selectedApps.add(app);
			}
		}
		
		for (ProcessInfo app : userApps) {
			if (app.hasLauncher()) {
				selectedApps.add(app);
			}
		}
		return selectedApps;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated. A receiver left registered on the
        // activity would keep this fragment referenced, since it is an inner class.
        activity.unregisterReceiver(removedReceiver);
    }

	class LoadAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>> {

        @Override
        protected List<ProcessInfo> doInBackground(Void... arg0) {
            return InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> appInfos) {
            GlobalApp.setProcessInfos(appInfos);
            // userApps is assigned before systemApps, both on the UI thread, so the receiver's
            // systemApps null check also means userApps is ready.
            loadUserApps();
            loadSystemApps();
            updateHeader();
        }

    }
	
	private int dpToPx(int dp) {
		// Converts density-independent pixels using the screen density, then truncates to int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
		        resources.getDisplayMetrics());
	}
	
	private void refreshSystemList() {
		userAdapter.notifyDataSetChanged();
		userAppsList.getLayoutParams().height = userAdapter.getCount() * dpToPx(73);
	}
	
	private void refreshUserList() {
		systemAdapter.notifyDataSetChanged();
		systemAppsList.getLayoutParams().height = systemAdapter.getCount() * dpToPx(73);
	}
	
	class PackageRemovedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				if (systemApps != null) {
					// The data string has the form "package:<name>", so the prefix is stripped:
					// "package:com.example.app" becomes "com.example.app".
					String packageName = intent.getDataString().substring("package:".length());
					Log.d("卸载了:", packageName + "包名的程序");
					// Only the first matching entry is removed from each list. The adapter over
					// that list is then refreshed and its height recomputed.
					for (Iterator<ProcessInfo> i = systemApps.iterator(); i.hasNext(); ) {
						ProcessInfo app = i.next();
						if (app.getPackageName().equals(packageName)) {
							i.remove();
							if (userAdapter != null) {
								refreshSystemList();
							}
							break;
						}
					}
					
					for (Iterator<ProcessInfo> i = userApps.iterator(); i.hasNext(); ) {
						ProcessInfo app = i.next();
						if (app.getPackageName().equals(packageName)) {
							i.remove();
							if (systemAdapter != null) {
								refreshUserList();
							}
							break;
						}
					}
					updateHeader();
				}
			}
			
		}
		
	}

}
