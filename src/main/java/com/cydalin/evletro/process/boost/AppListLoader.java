/*
 * Starts loading installed apps on a background task as soon as it is constructed and filters them
 * by types 1 and 3. On the UI thread it then binds a SpeedAppAdapter to the given ListView and
 * count TextView. It also hides the loading indicator of whichever of two activities currently has
 * a live static instance.
 */
package com.cydalin.evletro.process.boost;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.process.adapter.SpeedAppAdapter;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.ui.GameBoostAddActivity;
import com.cydalin.evletro.process.ui.ProcessGameAddSpeedActivity;

import java.util.List;

public class AppListLoader {
    private Context context = GlobalApp.getAppContext();
    private View rootView;
    private ListView listView;
    private TextView countView;
    /**
     * Both lists are written on the background thread and keep only the latest load's data.
     */
    private List<ProcessInfo> runningApps;
    private List<ProcessInfo> filteredApps;

    /**
     * Constructing the object starts the load, so it must happen on the UI thread, and the views
     * passed in are used after the task completes.
     */
    public AppListLoader(View rootView, ListView listView, TextView countView) {
        this.rootView = rootView;
        this.listView = listView;
        this.countView = countView;
        LoadAppsTask appsTask = new LoadAppsTask();
        appsTask.execute();
    }



    private class LoadAppsTask extends AsyncTask<Void, Integer, List<ProcessInfo>> {

        @Override
        protected List<ProcessInfo> doInBackground(Void... params) {
            runningApps = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                    .getInstalledApps();

            // A null app list yields null, which showApps ignores: the loading indicators stay
            // visible and the list gets no adapter.
            if (runningApps != null) {
                filteredApps = com.cydalin.evletro.process.logic.InstalledAppManager.getInstance(GlobalApp.getAppContext())
                        .filterByTypes(runningApps, 1, 3);
                return filteredApps;
            } else {
                return null;
            }

        }

        protected void onPostExecute(List<ProcessInfo> result) {
            super.onPostExecute(result);
            showApps(result);
        }

        protected void showApps(List<ProcessInfo> apps) {
            if (apps != null && apps.size() >= 0) {
                if (ProcessGameAddSpeedActivity.instance != null) {
                    ProcessGameAddSpeedActivity.instance.showLoading(false);
                }
                if (GameBoostAddActivity.current != null) {
                    GameBoostAddActivity.current.showLoading(false);
                }
                SpeedAppAdapter adapter = new SpeedAppAdapter(context, apps, countView);
                listView.setAdapter(adapter);
            }
        }
    }
}
