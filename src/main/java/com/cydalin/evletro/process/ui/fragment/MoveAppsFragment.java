/*
 * Loads installed apps on a background thread once the activity exists and keeps those of types 1
 * and 3. It tags each app as SD-card or phone storage from its install path, then shows them with
 * a count and the free data-storage size. The AsyncTask publishes the full result to GlobalApp and
 * filters the list it reads back from there. onPostExecute runs on the UI thread, so apps and the
 * views are touched only there.
 */
package com.cydalin.evletro.process.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.manage.MoveApkAdapter;
import com.cydalin.evletro.process.info.AppInfo;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppManagerUtil;

import java.util.List;

public class MoveAppsFragment extends Fragment {
	private TextView countView;
	
	private TextView volumeView;
	
	private TextView tipView;
	
	private Activity activity;
	
	private ListView appsList;
	
	private List<ProcessInfo> apps;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity supplies resources for the header text and the context for the
		// adapter.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_move_apps, container, false);
		appsList = (ListView) v.findViewById(R.id.appsLv);
		tipView = (TextView) v.findViewById(R.id.tip);
		countView = (TextView) v.findViewById(R.id.number);
		volumeView = (TextView) v.findViewById(R.id.vol);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new LoadMoveAppsTask().execute();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void updateCountAndStorage() {
		
		// Needs apps to be set, so it runs only after the load, in onPostExecute.
		countView.setText(activity.getResources().getString(R.string.install) + ": " + apps.size());
		long available = AppManagerUtil.getAvailableDataSize();
		volumeView.setText(activity.getResources().getString(R.string
		        .free_storage_amount, FileSizeFormatter.formatSize(available)));
	}
	
	private void showApps(List<ProcessInfo> installedAPKs) {
		MoveApkAdapter adapter =new MoveApkAdapter(activity, installedAPKs);
		appsList.setAdapter(adapter);
	}
	
	class LoadMoveAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>> {

        @Override
        protected List<ProcessInfo> doInBackground(Void... arg0) {
            // A new InstalledAppManager is created for each load from the application context, not
            // the activity.
            return new InstalledAppManager(GlobalApp.getAppContext()).getInstalledApps();
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> appInfos) {
            GlobalApp.setProcessInfos(appInfos);
            List<ProcessInfo> appList = GlobalApp.getProcessInfos();
            apps = InstalledAppManager.filterByTypes(appList, 1, 3);
            // Tagging happens before the adapter is built, so the adapter gets apps whose access
            // type is already set.
            assignStorageType(apps);
            showApps(apps);
            updateCountAndStorage();
        }

	}
	
	// 安装路径在外部存储或 /mnt 下的应用标记为 SD 卡应用
	private void assignStorageType(List<ProcessInfo> apps) {
		String external = AppManagerUtil.getExternalStoragePath();
		for (ProcessInfo app : apps) {
			String dir = app.getSourceDir();
			// Precedence groups this as dir not null AND ((external set and dir under it) OR dir
			// under /mnt). So "/mnt/asec/x" is SDCARD even without an external path, while
			// "/data/app/x" becomes CALL_PHONE unless it starts with the external path.
			if (dir != null && (external != null 
			        && dir.startsWith(external) || dir.startsWith("/mnt"))) {
				app.setAccessType(AppInfo.AccessType.SDCARD);
			} else {
				app.setAccessType(AppInfo.AccessType.CALL_PHONE);
			}
		}
	}

}
