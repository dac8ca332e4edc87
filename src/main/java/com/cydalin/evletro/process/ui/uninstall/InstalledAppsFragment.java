/*
 * Shows the device apps of type 2, taken from the shared device list, with a header giving the app
 * count and the free data storage. onAttach keeps the activity and onCreateView binds the views.
 * loadApps must run after both, since it builds the adapter with that activity and sets it on the
 * list view. applyFilter re-sorts the list through the adapter, the selection methods read each
 * entry's frozen flag, and updateSummary fills or hides the header.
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

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.adapter.InstalledAppAdapter;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsFragment extends Fragment{

	View rootView;
	LinearLayout headerLayout;
	TextView appNumText,spaceText;
	ListView appListView;
	
	InstalledAppAdapter adapter;
	private List<RunningProcess> installedApps;
	/**
	 * Static, so every instance of this fragment shares it and each loadApps call replaces it; it
	 * holds the unfiltered device list, while installedApps holds the type 2 subset.
	 */
	public static List<RunningProcess> allApps;
	private Activity activity;
	
	/**
	 * 创建一个新的fragment
	 * 
	 * **/
	public static InstalledAppsFragment newInstance() {
	    InstalledAppsFragment f = new InstalledAppsFragment();
	    return f;
	}
	
	/**
	 * 0 sorts by name, 1 by size and 2 by time, and any other value does nothing;
	 * notifyDataSetChanged redraws the list in the new order. adapter is null until loadApps runs.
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
	 * Selection comes from each entry's frozen flag, not from the list view; returns an empty list
	 * if loadApps has not run yet.
	 */
	public List<RunningProcess> getSelectedApps(){
		List<RunningProcess> selectedList = new ArrayList<RunningProcess>();
		if(installedApps!=null){
			for(RunningProcess task:installedApps){
				if(task.isFrozen()){
					selectedList.add(task);
				}
			}
		}
		return selectedList;
	}
	
	/**
	 * Loops straight over installedApps, so loadApps must have run first.
	 */
	public int getSelectedCount(){
		int count = 0;
		
		for(RunningProcess task:installedApps){
			if(task.isFrozen()){
				count++;
			}
		}
		
		return count;
	}
	
	
	public void loadApps(){
		allApps = GlobalApp.getDeviceList();
		AppManager manager = AppManager.getInstance(GlobalApp.getContext());
		// Keeps only the entries that AppManager.filterByType matches for type 2.
		installedApps = manager.filterByType(allApps,2);
		
		adapter = new InstalledAppAdapter(activity, installedApps);
		appListView.setAdapter(adapter);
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
		headerLayout = (LinearLayout) rootView.findViewById(R.id.fragment_uninstall_app_lin);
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
			int appCount = installedApps.size();
			String string = activity.getResources().getString(R.string.installed_amount);
			// The count is turned into a String before formatting, so the resource's placeholder
			// receives text; for example, 42 apps gives "42".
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
		
		// Runs for both values; false sets GONE so the header takes no space and leaves its old
		// texts unchanged.
		headerLayout.setVisibility(isShow?LinearLayout.VISIBLE:LinearLayout.GONE);
	}
}
