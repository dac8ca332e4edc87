/*
 * Shows installed apps in two full-height lists, one for entries of type 2 and one for types 1 and
 * 3, with an app count and a free-storage summary. Loading runs in a background task whose result
 * is stored in GlobalApp, then re-read and split by bindSysApps and bindUserApps before
 * updateSummary runs. A package-removed receiver, registered on the host activity while the
 * fragment lives, drops the uninstalled package from both lists, refreshes the adapters and list
 * heights, and redraws the summary. The uninstall button only asks the host activity to show
 * dialog 1.
 */
package com.cydalin.evletro.process.ui.uninstall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.process.adapter.InstalledAppAdapter;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUninstallFragment extends Fragment implements View.OnClickListener {

    private Activity hostActivity;
    private volatile List<RunningProcess> userAppInfos;
    private volatile List<RunningProcess> sysAppInfos;
    /**
     * Reused by getSelectedApps; callers receive this same instance, which is cleared on the next
     * call.
     */
    private final List<RunningProcess> selectedApps = new ArrayList<RunningProcess>();
    private InstalledAppAdapter userAdapter;
    private InstalledAppAdapter sysAdapter;
    private final BroadcastReceiver packageReceiver = new PackageRemovedReceiver();
    private TextView appCountText;
    private TextView storageText;
    private Button uninstallButton;
    private ListView sysAppListView;
    private ListView userAppListView;
    private Resources resources;
    private TextView userGroupLabel;
    private TextView sysGroupLabel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // start loading in background
        new LoadAppsTask().execute();

        // register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Removal broadcasts carry a package: data URI, so the filter must name that scheme or
        // they would not match.
        intentFilter.addDataScheme("package");
        // resources is assigned here, before onPostExecute can run, because that callback is
        // posted to the main thread and only runs after this method returns; dpToPx depends on it.
        resources = getResources();
        // Uses the activity saved in onAttach, which runs before onActivityCreated; the matching
        // unregister is in onDestroy.
        hostActivity.registerReceiver(packageReceiver, intentFilter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog id 1 is created and handled by the host activity.
        hostActivity.showDialog(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_app_uninstall_frament, container, false);
        sysAppListView = (ListView) currentView.findViewById(R.id.sysapps);
        userAppListView = (ListView) currentView.findViewById(R.id.userapps);
        appCountText = (TextView) currentView.findViewById(R.id.apps_number);
        storageText = (TextView) currentView.findViewById(R.id.storage_size);
        uninstallButton = (Button) currentView.findViewById(R.id.btn_uninstall);

        userGroupLabel = (TextView) currentView.findViewById(R.id.user_group_tag);
        sysGroupLabel = (TextView) currentView.findViewById(R.id.sys_group_tag);

        uninstallButton.setOnClickListener(this);
        return currentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hostActivity.unregisterReceiver(packageReceiver);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; for example 73 dp
     * at density 1.5 gives 109.5, which is returned as 109.
     */
    private int dpToPx(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return px;
    }

    /**
     * Fetches the app list off the main thread; onPostExecute binds both lists first, because
     * updateSummary reads the sizes of both lists they create.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, List<RunningProcess>> {

        @Override
        protected List<RunningProcess> doInBackground(Void... param) {
            // get all apps.
            List<RunningProcess> list = AppManager.getInstance(GlobalApp.getContext()).getUserApps();
            return list;
        }

        @Override
        protected void onPostExecute(List<RunningProcess> result) {
            GlobalApp.setDeviceList(result);
            bindSysApps();
            bindUserApps();
            updateSummary();
        }

    }

    private void bindSysApps() {
        List<RunningProcess> all = GlobalApp.getDeviceList();
        // Type 2 entries; this list is also read by the package receiver and getSelectedApps.
        sysAppInfos = AppManager.getInstance(GlobalApp.getContext()).filterByType(all, 2);
        sysAdapter = new InstalledAppAdapter(hostActivity, sysAppInfos);
        int cnt = sysAdapter.getCount();
        // Each row is given 73 dp, so the ListView is sized to show every row without scrolling; 5
        // apps at density 2.0 give 5 × 146 = 730 px.
        sysAppListView.getLayoutParams().height = cnt * dpToPx(73);
        sysAppListView.setAdapter(sysAdapter);
    }

    private void bindUserApps() {
        List<RunningProcess> all = GlobalApp.getDeviceList();
        userAppInfos = AppManager.filterByTypes(all, 1, 3);
        userAdapter = new InstalledAppAdapter(hostActivity, userAppInfos);
        int cnt = userAdapter.getCount();
        // set listview's height
        userAppListView.getLayoutParams().height = cnt * dpToPx(73);
        userAppListView.setAdapter(userAdapter);
    }

    private void refreshSysApps() {
        // Called after the receiver has removed an entry, so the row count and the height derived
        // from it shrink together.
        sysAdapter.notifyDataSetChanged();
        // then refresh the view's height
        sysAppListView.getLayoutParams().height = sysAdapter.getCount() * dpToPx(73);
    }

    private void refreshUserApps() {
        userAdapter.notifyDataSetChanged();
        // then refresh the view's height
        userAppListView.getLayoutParams().height = userAdapter.getCount() * dpToPx(73);
    }

    private void updateSummary() {
        userGroupLabel.setVisibility(View.VISIBLE);
        sysGroupLabel.setVisibility(View.VISIBLE);
        // Requires both lists to be bound; with 3 type-2 apps and 10 others it shows the install
        // string, a colon and 13.
        int appCount = sysAppInfos.size() + userAppInfos.size();
        appCountText.setText(hostActivity.getResources().getString(R.string.install) + ": " + appCount);
        long availableSpace = SystemUtil.getAvailableDataSize();
        String spaceString = FileSizeUtil.formatSize(availableSpace);
        storageText.setText(hostActivity.getResources().getString(R.string.free_storage_amount, spaceString));
    }

    /**
     * Walks the user list and then the system list, keeping entries whose isSystemApp() returns
     * true, so results keep that order; it must not be called before loading finishes, because
     * both lists are null until then.
     */
    public List<RunningProcess> getSelectedApps() {
        selectedApps.clear();
        List<RunningProcess> all = userAppInfos;
        for (RunningProcess appInfo : all) {
            if (appInfo.isSystemApp()) {
                selectedApps.add(appInfo);
            }
        }
        all = sysAppInfos;
        for (RunningProcess appInfo : all) {
            if (appInfo.isSystemApp()) {
                selectedApps.add(appInfo);
            }
        }
        return selectedApps;
    }

    class PackageRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // userAppInfos is null until loading finishes; since bindSysApps runs first, a
                // non-null user list also means the system list is set.
                if (userAppInfos == null) {
                    return;
                }
                // data string is "package:<name>"
                String packageName = intent.getDataString().substring(8);
                String toastMsg = packageName + "包名的程序";
                // Only the first matching entry is removed from each list; the break stops
                // iteration right after the removal.
                for (Iterator<RunningProcess> iterator = userAppInfos.iterator(); iterator.hasNext();) {
                    RunningProcess info = iterator.next();
                    if (info.getPackageName().equals(packageName)) {
                        iterator.remove();
                        if (userAdapter != null) {
                            refreshUserApps();
                        }
                        break;
                    }
                }
                for (Iterator<RunningProcess> iterator = sysAppInfos.iterator(); iterator.hasNext();) {
                    RunningProcess info = iterator.next();
                    if (info.getPackageName().equals(packageName)) {
                        iterator.remove();
                        if (sysAdapter != null) {
                            refreshSysApps();
                        }
                        break;
                    }
                }
                // Runs even when no entry matched, re-reading the free space after the removal.
                updateSummary();
            }
        }
    }

}
