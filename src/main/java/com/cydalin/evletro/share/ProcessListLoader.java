/*
 * Fills a ListView with user apps in the background. The constructor starts LoadTask at once; on a
 * worker thread it fetches user apps from AppManager and keeps a filtered list, then on the UI
 * thread it clears the loading state on whichever of the two activities' static instances is set
 * and installs an AppAddSpeedAdapter that also updates the count TextView.
 */
package com.cydalin.evletro.share;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.process.adapter.AppAddSpeedAdapter;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.ui.GameBoostAddActivity;
import com.cydalin.evletro.process.ui.ProcessGameAddSpeedActivity;

import java.util.List;

/**
 * 提供进程列表
 * 
 */
public class ProcessListLoader {
	private final Context context = GlobalApp.getContext();
	private final ListView listView;
	private final TextView countView;
	/**
	 * Both written on the worker thread in doInBackground; the filtered list is what reaches the
	 * adapter.
	 */
	private List<RunningProcess> runningProcesses;
	private List<RunningProcess> filteredProcesses ;

	public ProcessListLoader(final View rootView, final ListView listView,
			final TextView tv_count) {
		this.listView = listView;
		this.countView = tv_count;
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, List<RunningProcess>> {

		@Override
		protected List<RunningProcess> doInBackground(Void... params) {
			runningProcesses = AppManager.getInstance(GlobalApp.getContext())
					.getUserApps();
			if (runningProcesses != null) {
				
				AppManager appManager = AppManager.getInstance(GlobalApp.getContext());
				filteredProcesses =
				 appManager.filterByTypes(runningProcesses, 1, 3);			
				return filteredProcesses;
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<RunningProcess> result) {
			super.onPostExecute(result);
			// A null result, when AppManager returns no list, leaves the list view unchanged and
			// the loading state on screen.
			if (null != result && result.size() >= 0) {
				ProcessGameAddSpeedActivity instance = ProcessGameAddSpeedActivity.instance;
				if (instance != null) {
					instance.showLoading(false);
				}
				
				GameBoostAddActivity currentInstance=  GameBoostAddActivity.current;
				if(currentInstance !=null){
					currentInstance.showLoading(false);
				}
				
				final AppAddSpeedAdapter adapter = 	new AppAddSpeedAdapter(context,result,countView);
				listView.setAdapter(adapter);
			}
		}

	}

}
