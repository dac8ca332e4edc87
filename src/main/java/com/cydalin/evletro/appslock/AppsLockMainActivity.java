/*
 * Main lock screen: shows how many apps are locked and a grid of them, or an empty-state image
 * when there are none. On every onResume, LoadLockedAppsTask reads the installed apps from the
 * GlobalApp cache on a worker thread, filling the cache if needed, and keeps those whose package
 * is in the LockPrefs locked set. On the UI thread it swaps that list into LockedAppsAdapter,
 * updates the count and logs a size bucket. In the grid, a long press turns an app's badge into a
 * delete button. Tapping that button removes the lock, commits it, restarts AppsLockService and
 * drops the row.
 */
package com.cydalin.evletro.appslock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.setting.AppLockSettingActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppsLockMainActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView lockCountView;
    private ImageView emptyView;
    private GridView gridView;
    private Button addButton;
    private LockedAppsAdapter adapter;
    /**
     * An empty list for the adapter to start with; the first load replaces it through setApps.
     */
    private List<ProcessInfo> lockedApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appslock_main);
        initToolBar(this,R.string.appslock_title_main);


        context = this;
        lockCountView = (TextView) findViewById(R.id.tv_appslock_locknum);
        emptyView = (ImageView) findViewById(R.id.iv_appslock_nolocked);
        gridView = (GridView) findViewById(R.id.gv_appslock_content);
        addButton = (Button) findViewById(R.id.btn_appslock_add);

        addButton.setOnClickListener(this);

        lockedApps = new ArrayList<ProcessInfo>();
        adapter = new LockedAppsAdapter(AppsLockMainActivity.this, lockedApps);
        gridView.setAdapter(adapter);

    }

    private void updateLockCount(List<ProcessInfo> apps) {
        // "%02d" pads the count to at least two digits: 3 becomes "03", 12 stays "12", and 120
        // prints as "120".
        lockCountView.setText(String.format("%02d", apps.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the grid reloads after returning from the add screen or the
        // settings screen.
        new LoadLockedAppsTask().execute((Void[]) null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appslock_add:
                Intent intent = new Intent();
                intent.setClass(AppsLockMainActivity.this, AppsLockAddActivity.class);

                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appslock_main, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_appslock_setting:
                Intent intent = new Intent();
                intent.setClass(AppsLockMainActivity.this, AppLockSettingActivity.class);

                startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }


    private class LoadLockedAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>> {

        @Override
        protected List<ProcessInfo> doInBackground(Void... params) {

            return loadLockedApps(params);
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> list) {
            showLockedApps(list);
        }

        protected List<ProcessInfo> loadLockedApps(Void... params) {

            List<ProcessInfo> list = null;
            if (GlobalApp.getProcessInfos() == null) {
                list = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
                GlobalApp.setProcessInfos(list);
            }else {
                list = GlobalApp.getProcessInfos();
            }
            // Apps are matched to the locked set by package name only; the order follows the
            // cached installed-app list.
            Set<String> lockedSet = LockPrefs.getLockedPackages(context);
            // Builds a new list, so the adapter's list is only swapped on the UI thread.
            List<ProcessInfo> result = new ArrayList<ProcessInfo>();
            for (ProcessInfo appInfo : list) {
                if (lockedSet.contains(appInfo.getPackageName())) {
                    result.add(appInfo);
                }
            }
            return result;
        }

        protected void showLockedApps(List<ProcessInfo> list) {

            // With no locked apps, the count is forced to "00" and the grid is swapped for the
            // empty image; the adapter keeps its previous list.
            if (list == null || list.size() == 0) {
                lockCountView.setText("00");
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                int lockSize = list.size();
                // Buckets by count: 1–5 goes to less_than_5, 6–10 to 5_to_10, and 11 or more to
                // up_10. For example, 7 locked apps log the 5_to_10 event to both analytics calls.
                if(lockSize <= 5) {
                    AnalyticsUtil.recordEventOnce(AppsLockMainActivity.this,"AppLock", "AppLock_set_app_num", "Applock_app_less_than_5");
                    EventLogger.logEvent("Event_AppLock", "AL_LockAppQuatty", "AL_app_less_than_5");
                }else if(lockSize > 5 && lockSize <= 10) {
                    AnalyticsUtil.recordEventOnce(AppsLockMainActivity.this,"AppLock", "AppLock_set_app_num", "Applock_app_5_to_10");
                    EventLogger.logEvent("Event_AppLock", "AL_LockAppQuatty", "AL_app_5_to_10");
                }else if(lockSize > 10) {
                    AnalyticsUtil.recordEventOnce(AppsLockMainActivity.this,"AppLock", "AppLock_set_app_num", "Applock_app_up_10");
                    EventLogger.logEvent("Event_AppLock", "AL_LockAppQuatty", "AL_app_up_10");
                }
                updateLockCount(list);
                gridView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // From here on the adapter holds the list built by the task, so the unlock
                // handler's removals change that list, not lockedApps.
                adapter.setApps(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    class LockedAppsAdapter extends BaseAdapter {
        private Context context;
        private List<ProcessInfo> apps;
        /**
         * One editor is created with the adapter and reused for every unlock; removals build up in
         * it until saveLocks commits them.
         */
        private final SharedPreferences.Editor editor;

        private LockedAppsAdapter(Context context, List<ProcessInfo> apps) {
            this.context = context;
            editor = LockPrefs.getLockedAppsPrefs(context).edit();
            this.apps = apps;
        }

        public void setApps(List<ProcessInfo> apps) {
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final ProcessInfo app = apps.get(i);
            final ItemViewHolder viewHolder;
            if (null != convertView && convertView.getTag() != null) {
                viewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_appslock_main, viewGroup, false);
                viewHolder = new ItemViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_applock_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_applock_name);
                viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_item_applock_recommend);
                convertView.setTag(viewHolder);
            }

            viewHolder.icon.setImageDrawable(InstalledAppManager
                    .getInstance(GlobalApp.getAppContext()).getAppIcon(app.getPackageName()));
            // Every bind resets the badge to the disabled lock image, so a recycled row never
            // carries over another app's delete mode.
            viewHolder.lockIcon.setImageResource(R.drawable.ic_appslock_locked);
            viewHolder.name.setText(app.getAppName());
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
            // A disabled view does not deliver clicks to its OnClickListener, so the enabled state
            // is what arms the delete action below.
            viewHolder.lockIcon.setEnabled(false);
            // A long press enables delete mode for this row only, by swapping the badge image and
            // enabling it.
            viewHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    viewHolder.lockIcon.setImageResource(R.drawable.white_app_delete);
                    viewHolder.lockIcon.setEnabled(true);
                    return true;
                }
            });

            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain tap on the icon leaves delete mode if it is active; otherwise the
                    // tap does nothing.
                    if (viewHolder.lockIcon.isEnabled()) {
                        viewHolder.lockIcon.setEnabled(false);
                        viewHolder.lockIcon.setImageResource(R.drawable.ic_appslock_locked);
                    }
                }
            });

            viewHolder.lockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters here: the lock is removed in the editor, committed, and
                    // the service restarted, all before the row leaves the list, the count is
                    // updated and the grid is redrawn.
                    app.locked = false;
                    setLocked(app.locked, app.getPackageName());
                    saveLocks();
                    apps.remove(app);
                    updateLockCount(apps);
                    // When the last app is unlocked, the empty image replaces the grid without
                    // waiting for a reload.
                    if (apps.isEmpty()) {
                        gridView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Takes any number of package names. true stores true under each name; false removes the
         * key, so an unlocked package leaves no entry. Nothing is persisted until saveLocks.
         */
        public void setLocked(boolean locked, String... resId) {
            Log.d("", "setLocked");
            for (String id : resId) {
                if (locked) {
                    editor.putBoolean(id, true);
                } else {
                    editor.remove(id);
                }
            }
        }

        public void saveLocks() {
            LockPrefs.commitEditor(editor);
            // restartService acts only if the service is already running; it makes the service
            // rebuild its locked-app state from the committed prefs.
            AppsLockService.restartService(GlobalApp.getAppContext());
        }


        private class ItemViewHolder {
            ImageView icon;
            TextView name;
            ImageView lockIcon;
        }

    }

}
