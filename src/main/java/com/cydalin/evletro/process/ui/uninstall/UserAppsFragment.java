/*
 * Shows the device apps of types 1 and 3, taken from the shared device list and sorted by name,
 * with a header giving the app count and the free data storage. onAttach keeps the activity and
 * onCreateView binds the views. loadApps must come after both, because it filters the list,
 * buckets the count, builds the adapter and reports the count. applyFilter re-sorts the list, the
 * selection methods read each entry's frozen flag, and updateSummary fills or hides the header.
 */
package com.cydalin.evletro.process.ui.uninstall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.adapter.InstalledAppAdapter;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAppsFragment extends Fragment{

	View rootView;
	LinearLayout contentLayout;
	TextView appNumText,spaceText;
	ListView appListView;
	
	InstalledAppAdapter adapter;
	/**
	 * Holds the full device list as read in loadApps, before filtering.
	 */
	private List<RunningProcess> userApps;
	/**
	 * Holds the filtered type 1 and 3 entries; every later method reads this list, and it stays
	 * null until loadApps runs.
	 */
	private List<RunningProcess> allApps;
	private Activity activity;
	
	/**
	 * 创建一个新的fragment
	 * 
	 * **/
	public static UserAppsFragment newInstance() {
	    UserAppsFragment f = new UserAppsFragment();
	    return f;
	}
	
	/**
	 * 0 sorts by name, 1 by size and 2 by time; other values leave the order unchanged. adapter is
	 * created in loadApps, so that call must come first.
	 */
	public void applyFilter(int type) {

		switch (type) {
		case 0:
			adapter.sortByName();
			adapter.notifyDataSetChanged();
			break;
		case 1:
			adapter.sortBySize();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			adapter.sortByTime();
			adapter.notifyDataSetChanged();
			break;

		}
	}
	
	/**
	 * Collects the entries whose frozen flag is set, looping straight over allApps, so loadApps
	 * must already have run.
	 */
	public List<RunningProcess> getSelectedApps(){
		List<RunningProcess> selectedList = new ArrayList<RunningProcess>();
		
		for(RunningProcess task:allApps){
			if(task.isFrozen()){
				selectedList.add(task);
			}
		}
		
		return selectedList;
	}
	
	/**
	 * Uses the same frozen test as getSelectedApps, so it always equals the size of that list.
	 */
	public int getSelectedCount(){
		int count = 0;
		for(RunningProcess task:allApps){
			if(task.isFrozen()){
				count++;
			}
		}
		return count;
	}
	
	public void loadApps(){
		userApps = GlobalApp.getDeviceList();
		AppManager.getInstance(GlobalApp.getContext());
		// Keeps the entries that AppManager.filterByTypes matches for type 1 or 3.
		allApps = AppManager.filterByTypes(userApps,1,3);
		
		// Needs only allApps, so it can run before the adapter exists.
		buildStatistics();
		adapter = new InstalledAppAdapter(activity, allApps);
		// Puts the list in name order before any applyFilter call.
		adapter.sortByName();
		appListView.setAdapter(adapter);
		// Reports the filtered count, not the size of the full device list.
		BoostStatsReporter.reportSpeedCount("AppManager", "user_app_count", allApps.size());
	}

	/**
	 * Picks one bucket label for the filtered count, with inclusive upper bounds: 10 gives
	 * user_app_less_than_10, 20 gives user_app_10_to_20 and 25 gives user_app_20_to_30. The last
	 * test is true for every count the earlier ones miss, so exactly one label is stored.
	 */
	public void buildStatistics(){
		int statisticsSize = allApps.size();
		HashMap<String,String> statisticsInfo = new HashMap<String, String>();
		if(statisticsSize<=10){
			statisticsInfo.put("user_app_statistics", "user_app_less_than_10");
		}else if(statisticsSize<=20){
			statisticsInfo.put("user_app_statistics", "user_app_10_to_20");
		}else if(statisticsSize<=30){
			statisticsInfo.put("user_app_statistics", "user_app_20_to_30");
		}else if(statisticsSize<=50){
			statisticsInfo.put("user_app_statistics", "user_app_30_to_50");
		}else if(statisticsSize<=70){
			statisticsInfo.put("user_app_statistics", "user_app_50_to_70");
		}else if(statisticsSize<=90){
			statisticsInfo.put("user_app_statistics", "user_app_70_to_90");
		}else if(statisticsSize>90){
			statisticsInfo.put("user_app_statistics", "user_app_more_than_90");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_uninstall_app, container, false);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_uninstall_app_lin);
		appNumText = (TextView) rootView.findViewById(R.id.app_num);
		spaceText = (TextView) rootView.findViewById(R.id.available_space);
		appListView = (ListView) rootView.findViewById(R.id.installed_app_list);
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	public void updateSummary(Boolean isShow){
		
		if(isShow){
			
			// update app number
			int appCount = allApps.size();
			String string = activity.getResources().getString(R.string.installed_amount);
			// The count is passed as a String, so the placeholder receives text.
			string = String.format(string, ""+appCount);
			appNumText.setText(string);
			
			// update free space
			long freeSpace = SystemUtil.getAvailableDataSize();
			String formatedSpace = "";
			string = activity.getResources().getString(R.string.free_storage_amount);
			formatedSpace = FileSizeUtil.formatSize(freeSpace);
			string = String.format(string, ""+formatedSpace);
			spaceText.setText(string);
		}
		
		// false hides the header with GONE and leaves its texts as they were.
		contentLayout.setVisibility(isShow?LinearLayout.VISIBLE:LinearLayout.GONE);
	}
}
