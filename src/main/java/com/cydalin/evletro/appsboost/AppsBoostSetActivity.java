/*
 * Shows a settings list of installed apps, marking which ones fall in the filtered boost set.
 * onCreate gives AppsBoostSetAdapter an empty list at once. LoadAppsTask then collects the apps on
 * a background thread and, back on the main thread, hands them to the adapter and redraws. The
 * installed-app list is obtained through GlobalApp, which AppsBoostMainActivity also fills.
 */
package com.cydalin.evletro.appsboost;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;
import java.util.List;

public class AppsBoostSetActivity extends BaseActivity {
    private ListView listView;


    private List<ProcessInfo> apps;
    private AppsBoostSetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsboost_set);
        initToolBar(this, R.string.dialog_setting);

        listView = (ListView) findViewById(R.id.lv_appsboost_set);
        // Starts empty so the adapter can be attached before loading finishes; collectBoostState
        // later reassigns this field.
        apps = new ArrayList<ProcessInfo>();
        adapter = new AppsBoostSetAdapter(this, apps);
        listView.setAdapter(adapter);
        new LoadAppsTask().execute();
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ProcessInfo> doInBackground(Void... params) {
            return collectBoostState(params);
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> result) {
            refreshList(result);
        }

        /**
         * Passes the apps field, the same list collectBoostState returned, to the adapter before
         * redrawing.
         */
        protected void refreshList(List<ProcessInfo> result) {
            super.onPostExecute(result);
            adapter.refreshApps(apps);
            adapter.notifyDataSetChanged();
        }

        protected List<ProcessInfo> collectBoostState(Void[] params) {
            List<String> toBoost = new ArrayList<String>();
            // Reuses the installed-app list cached in GlobalApp, loading and caching it on first
            // use.
            if (GlobalApp.getProcessInfos() == null) {
                apps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
                GlobalApp.setProcessInfos(apps);
            } else
                apps = GlobalApp.getProcessInfos();

            // Uses the same filter that AppsBoostMainActivity uses to seed its boost list.
            List<ProcessInfo> systemApps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getFilteredApps(apps, 3);
            for (ProcessInfo info : systemApps) {
                toBoost.add(info.getPackageName());
            }
            // Each app's persistent flag is set to true when its package is in the filtered set
            // and to false otherwise; each lookup scans the toBoost list.
            for (ProcessInfo app : apps) {
                if (toBoost.contains(app.getPackageName())) {
                    app.setPersistent(true);
                } else {
                    app.setPersistent(false);
                }
            }
            return apps;
        }
    }

}
