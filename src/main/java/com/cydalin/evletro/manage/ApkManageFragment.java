/*
 * Shows the APK files found on storage, with a summary of their count and the free data storage.
 * onCreateView builds the list with a blank header and starts ApkInfoTask, which fetches the ad
 * strategy for the ApkManage position. Each onStart runs ScanApkTask, which shows a loading dialog
 * and scans in the background. On the UI thread it then copies the results into apkList and
 * creates or refreshes the ApkAdapter. Because the adapter shares apkList, rows deleted there
 * shrink this list, and its SizeListener callback rebuilds the summary with the new count.
 */
package com.cydalin.evletro.manage;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.filescan.FileCategoryManager;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApkManageFragment extends Fragment implements ApkAdapter.SizeListener {

    private ListView listView;
    private TextView apkNumberView;
    private TextView apkSizeView;

    /**
     * Set in onAttach; the tasks and dialogs use it as their Context, so they rely on onAttach
     * having run first.
     */
    private Activity activity;
    private View rootView;

    private LinearLayout headerLayout;

    private BaseAdapter adapter;
    private AdConfigManager.AdStrategy apkInfo;
    /**
     * The same list object the adapter displays; it is only cleared and refilled, never replaced,
     * so the adapter always sees the current entries.
     */
    List<RunningProcess> apkList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apk_manager, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        apkNumberView = (TextView) rootView.findViewById(R.id.apk_number);
        apkSizeView = (TextView) rootView.findViewById(R.id.apk_size);
        addHeaderView(listView);
        new ApkInfoTask().execute(AdConfigManager.AdPosition.ApkManage);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment rescans and refreshes the list.
        new ScanApkTask().execute();
    }

    private class ScanApkTask extends AsyncTask<Void, Void, Void> {

        private final List<RunningProcess> scanned = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // The scan fills a separate list. onPostExecute copies it into apkList, the same object
            // the adapter displays, so it only needs notifyDataSetChanged.
            List<File> files = FileCategoryManager.getInstance().scan(null, FileCategoryManager.FileCategory.Apk);
            if (files != null) {
                long startTime = System.currentTimeMillis();
                for (File file : files) {
                    // Each path is turned into a ProcessInfo; entries that come back null or
                    // without a package name are skipped, and the file's absolute path is stored
                    // as the process name.
                    ProcessInfo app = AppManager.getInstance(activity).getApkAppItem(file.getAbsolutePath());
                    if (app == null || TextUtils.isEmpty(app.getPackageName())) {
                        continue;
                    }
                    app.setProcessName(file.getAbsolutePath());
                    ((List) scanned).add(app);
                }
                String log = "scan ... " + (System.currentTimeMillis() - startTime);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgress();
            // Clearing and refilling here, on the UI thread, leaves apkList unchanged while the
            // background scan is still running.
            apkList.clear();
            apkList.addAll(scanned);
            // The adapter is created only after the first scan; later scans reuse it and just
            // notify it.
            if (adapter == null) {
                adapter = new ApkAdapter(activity, apkList, ApkManageFragment.this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateSummary(apkList.size());
            reportApkCount(apkList.size());
        }
    }

    /**
     * showProgress replaces this on each scan; dismissProgress closes only the latest dialog, and
     * only if it is still showing.
     */
    private LoadingDialog progressDialog;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        progressDialog = new LoadingDialog(activity, 0);
        progressDialog.show();
    }

    /**
     * The count comes from the caller, while the free-space figure is read fresh from SystemUtil
     * each time and formatted with FileSizeUtil into the free_storage_amount string.
     */
    private void updateSummary(int count) {
        apkNumberView.setText("APK: " + count);
        long available = SystemUtil.getAvailableDataSize();
        apkSizeView.setText(
                activity.getResources().getString(R.string.free_storage_amount, FileSizeUtil.formatSize(available)));
    }

    /**
     * Adds an empty, full-width, centred LinearLayout as the list header; onCreateView calls this
     * before ScanApkTask sets the adapter.
     */
    private void addHeaderView(ListView listView) {
        headerLayout = new LinearLayout(activity);
        headerLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                ListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setGravity(Gravity.CENTER);
        listView.addHeaderView(headerLayout);
    }

    class ApkInfoTask extends AsyncTask<AdConfigManager.AdPosition, Void, AdConfigManager.AdStrategy> {

        @Override
        protected AdConfigManager.AdStrategy doInBackground(AdConfigManager.AdPosition... adPositions) {
            // Only the first position passed to execute is used.
            return AdConfigManager.getStrategy(activity, adPositions[0]);
        }

        @Override
        protected void onPostExecute(AdConfigManager.AdStrategy adStrategy) {
            super.onPostExecute(adStrategy);
            // A null strategy is ignored and leaves apkInfo unchanged.
            if (adStrategy != null) {
                apkInfo = adStrategy;
                if (apkInfo.isShowable(activity)) {
                    refreshList();
                }
            }
        }
    }

    private void refreshList() {

    }

    @Override
    public void onFreeSpaceChanged(long available) {
        updateSummary(apkList.size());
    }

    /**
     * Reports the raw count, then picks a bucket label. For example, 5 passes the checks for 0 and
     * 3 and matches count <= 6, giving apk_4_to_6; 0 gives apk_none, 11 gives apk_10_to_15, and 21
     * or more gives apk_more_than_20.
     */
    private void reportApkCount(final int count) {
        BoostStatsReporter.reportSpeedCount("AppManager", "apk_num", count);
        HashMap<String, String> info = new HashMap<>();
        if (count == 0) {
            info.put("apk_statistics", "apk_none");
        } else if (count <= 3) {
            info.put("apk_statistics", "apk_less_than_3");
        } else if (count <= 6) {
            info.put("apk_statistics", "apk_4_to_6");
        } else if (count <= 10) {
            info.put("apk_statistics", "apk_7_to_10");
        } else if (count <= 15) {
            info.put("apk_statistics", "apk_10_to_15");
        } else if (count <= 20) {
            info.put("apk_statistics", "apk_15_to_20");
        } else if (count > 20) {
            info.put("apk_statistics", "apk_more_than_20");
        }
    }

}
