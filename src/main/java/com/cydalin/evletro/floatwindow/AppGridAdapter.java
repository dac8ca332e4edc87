/*
 * Feeds a GridView of apps from a ProcessInfo array, in which a null entry marks the end of the
 * shown items. Tapping a cell launches its app. A long press reveals a delete icon that takes the
 * app out of the game list: it is removed from GameBoostDialogActivity.boostedApps and from the
 * database's game records, non-system apps are added to the black list, and the GridActionListener
 * is told so the owner can refresh. The deleteMode flag is shared between setDeleteMode, getView
 * and the delete action; true keeps the delete icon hidden.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.floatwindow.AppGridFragment.GridActionListener;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    /**
     * Only the cell at this position has its delete icon visibility decided by deleteMode; this
     * class never reassigns it, so it stays 0.
     */
    private int selectedPosition = 0;
    /**
     * True hides the delete icon on the selected cell; false shows it there.
     */
    private Boolean deleteMode = true;
    private LayoutInflater inflater;
    private ProcessInfo[] items;
    private GridActionListener callback;

    Context context;

    public AppGridAdapter(Context context, ProcessInfo[] items, GridActionListener callback) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public void setDeleteMode(Boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public Boolean isDeleteMode() {
        return this.deleteMode;
    }

    public void setItems(ProcessInfo[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts only the leading non-null entries. Scanning from the end, each null moves count
        // down to its own index, so the earliest null wins. Example: [a, b, null, c] gives 2, and
        // c is never shown. items must be non-null.
        int count = items.length;
        for (int i = items.length - 1; i >= 0; i--) {
            if (items[i] == null) count = i;
        }
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the first null are treated as out of range, matching getCount.
        if (items == null || position < 0 || position >= getCount())
            return null;
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    public class ViewHolder {
        public ImageView icon;
        public ImageView deleteIcon;
        public TextView label;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is not reused, so each cell gets
        // its own holder and listeners bound to its position.
        View gridItem = this.inflater.inflate(R.layout.item_grid_app, parent, false);
        final ViewHolder viewHolder = new AppGridAdapter.ViewHolder();
        viewHolder.icon = (ImageView) gridItem.findViewById(R.id.grid_item_icon);
        viewHolder.deleteIcon = (ImageView) gridItem.findViewById(R.id.delete_game_icon);
        viewHolder.label = (TextView) gridItem.findViewById(R.id.grid_item_label);
        // Cells other than selectedPosition keep the delete icon visibility from the layout until
        // a long press.
        if (position == selectedPosition) {
            viewHolder.deleteIcon.setVisibility(this.deleteMode ? View.GONE : View.VISIBLE);
        }

        // Captured as final so the long-press and delete listeners below can reach this cell's
        // icon.
        final ImageView deleteIcon = viewHolder.deleteIcon;

        gridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,String> map = new HashMap<String,String>();
                map.put("launcherDir","launcher_dir_use_num");
                MobclickAgent.onEvent(AppGridAdapter.this.context, "AppBoost", map);
                // The person-level event is sent once, because the flag is cleared right after;
                // later taps skip this branch until something sets the flag again.
                if (AppPreferences.isFlagSet("launcher_dir_use_person")) {
                    HashMap<String,String> map1 = new HashMap<String,String>();
                    map1.put("launcherDir","launcher_dir_use_person");
                    MobclickAgent.onEvent(AppGridAdapter.this.context, "AppBoost", map1);
                    AppPreferences.setFlag(false, "launcher_dir_use_person");
                }
                EventLogger.trackEvent("Event_AppBoost", "AB_Count", "AB_LauncherDir");
                EventLogger.trackUserEvent("Event_AppBoost", "AB_Person", "AB_LauncherDir");

                Log.d("Position:", position + "");
                // Reads the array at click time, so it reflects any setItems call made since the
                // cell was built.
                ProcessInfo item = items[position];
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(item.getPackageName());
                // Apps without a launch intent are ignored, and no boost work is started for them.
                if (intent == null) return;
                context.startActivity(intent);
                // On Lollipop and later, the launch is followed by recording boost data and asking
                // ProcessBoostManager to start a kill pass with the launched package and a null
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AnalyticsUtil.recordBoostAllData(context);
                    ProcessBoostManager.getInstance().startKill(3, items[position].getPackageName(), (List) null);
                }
            }
        });

        gridItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("Position:", position + "");
                // A long press shows the icon whatever deleteMode is, and only then arms the
                // icon's click handler.
                deleteIcon.setVisibility(View.VISIBLE);

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the list size before the removal below, so boostAppCount holds
                        // the count from before this delete.
                        GameBoostDialogActivity.boostAppCount = GameBoostDialogActivity.boostedApps.size();
                        ProcessInfo item = items[position];

                        //1.Remove item from GameBoostDialogActivity.boostedApps
                        removeFromGameBoost(item);

                        //2.Remove record with item type 'game'
                        AppListDao dao = AppListDao.getInstance(GlobalApp.getAppContext());
                        dao.delete(item.getPackageName(), AppListDao.TYPE_GAME);

                        //3.Add item to app list with type "black list"
                        item.setPersistent(false);
                        if (!item.isSystem()) {
                            // only not system app will be stored.
                            AppListDao.getInstance(GlobalApp.getAppContext()).add(item, AppListDao.TYPE_BLACK_LIST);
                        }

                        //4.Notify the listener.
                        callback.onActionDone();

                        //5.Reset delete mode flag and hide the delete icon
                        AppGridAdapter.this.deleteMode = true;
                        // Hides only this cell's icon; setting deleteMode to true also keeps it
                        // hidden on the selected cell when the grid redraws.
                        deleteIcon.setVisibility(View.GONE);
                    }
                });
                // Consuming the long press stops a normal click from also firing and launching the
                // app.
                return true;
            }
        });

        gridItem.setTag(viewHolder);

        ProcessInfo i = items[position];
        // An empty slot still gets its listeners but no icon or label.
        if (i == null) return gridItem;

        InstalledAppManager installedAppManager = InstalledAppManager.getInstance(GlobalApp.getAppContext());
        Drawable icon = installedAppManager.getAppIcon(i.getPackageName());

        bindView(position, viewHolder, icon, i.getAppName());
        return gridItem;
    }

    private void removeFromGameBoost(ProcessInfo item) {
        // Removing through the iterator allows deleting while walking the list. Every entry whose
        // package name matches, ignoring case, is removed, so duplicates go too.
        Iterator<ProcessInfo> it = GameBoostDialogActivity.boostedApps.iterator();
        while (it.hasNext()) {
            ProcessInfo tmp = it.next();
            if (tmp.getPackageName().equalsIgnoreCase(item.getPackageName())) {
                it.remove();
            }
        }
    }

    /**
     * Sets the icon looked up from InstalledAppManager and the app name as the label.
     */
    private void bindView(int position, ViewHolder viewHolder, Drawable icon, String label) {
        viewHolder.icon.setImageDrawable(icon);
        viewHolder.label.setText(label);
    }
}
