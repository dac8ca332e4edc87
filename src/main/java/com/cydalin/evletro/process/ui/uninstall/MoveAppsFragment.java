/*
 * Lists installed apps of types 1 and 3 for moving, marking each one as on external storage or on
 * the phone by the path its RunningProcess reports. A background task loads the apps, stores them
 * in GlobalApp, reads them back and filters them. classifyApps, bindAdapter and refreshSummary
 * then run in that order on the main thread, because the adapter and the summary use the
 * classified list.
 */
package com.cydalin.evletro.process.ui.uninstall;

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
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.manage.AppMoveAdapter;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.SystemUtil;

import java.util.Iterator;
import java.util.List;

public class MoveAppsFragment extends Fragment {

    private Activity hostActivity;
    private TextView numberText;
    private TextView volText;
    private ListView appsListView;
    /**
     * Null until the load task finishes; refreshSummary reads its size.
     */
    private List<RunningProcess> moveApps;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LoadMoveAppsTask().execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_move_apps, container, false);
        appsListView = (ListView) currentView.findViewById(R.id.appsLv);
        TextView tip = (TextView) currentView.findViewById(R.id.tip);
        numberText = (TextView) currentView.findViewById(R.id.number);
        volText = (TextView) currentView.findViewById(R.id.vol);
        return currentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void refreshSummary() {
        int appCount = moveApps.size();
        // Shows the install string, a colon and the count of movable apps; free data space is
        // formatted below.
        numberText.setText(hostActivity.getResources().getString(R.string.install) + ": " + appCount);
        long spaceSize = SystemUtil.getAvailableDataSize();
        String spaceStr = FileSizeUtil.formatSize(spaceSize);
        volText.setText(hostActivity.getResources().getString(R.string.free_storage_amount, spaceStr));
    }

    private void bindAdapter(List<RunningProcess> apps) {
        AppMoveAdapter adapter = new AppMoveAdapter(this.hostActivity, apps);
        appsListView.setAdapter(adapter);
    }

    /**
     * Sets the access type in place on each entry: a null process name or a path outside external
     * storage gives CALL_PHONE, while a path under the external storage root or /mnt gives SDCARD.
     */
    private void classifyApps(List<RunningProcess> apps) {
        String sdcard = SystemUtil.getExternalStoragePath();
        for (Iterator<RunningProcess> iter = apps.iterator(); iter.hasNext();) {
            RunningProcess app = iter.next();
            String path = app.getProcessName();
            if (path == null) {
                app.setAccessType(ProcessInfo.AccessType.CALL_PHONE);
            } else if ((sdcard != null && path.startsWith(sdcard)) || path.startsWith("/mnt")) {
                app.setAccessType(ProcessInfo.AccessType.SDCARD);
            } else {
                app.setAccessType(ProcessInfo.AccessType.CALL_PHONE);
            }
        }
    }

    class LoadMoveAppsTask extends AsyncTask<Void, Void, List<RunningProcess>> {

        @Override
        protected List<RunningProcess> doInBackground(Void... param) {
            // get all apps.
            List<RunningProcess> list = new AppManager(GlobalApp.getContext()).getUserApps();
            return list;
        }

        @Override
        protected void onPostExecute(List<RunningProcess> result) {
            // Stores the fresh list globally, overwriting whatever another screen stored, then
            // filters what is read back.
            GlobalApp.setDeviceList(result);
            List<RunningProcess> apps = GlobalApp.getDeviceList();
            MoveAppsFragment.this.moveApps = AppManager.filterByTypes(apps, 1, 3);
            classifyApps(moveApps);
            bindAdapter(moveApps);
            refreshSummary();
        }

    }

}
