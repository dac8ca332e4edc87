/*
 * Shows a grid of boosted apps plus one trailing "add" cell, so the count is always the app count
 * plus one. Tapping or long-pressing the add cell opens ProcessGameAddSpeedActivity for a result
 * with request code 1. Tapping an app cell launches that app. Long-pressing an app cell swaps its
 * speed badge for a delete badge, saving the old badge in selectedIcons so the next long-press can
 * restore it. Clicking the delete badge removes the app from the game table, black-lists it unless
 * it is locked, drops it from the shared list and reports the new list to ProcessSceneActivity.
 * The first unlocked app bound also sends message 2 once through the supplied handler.
 */
package com.cydalin.evletro.process.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.share.ProcessCleaner;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.ui.ProcessGameAddSpeedActivity;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.EventTracker;
import com.cydalin.evletro.util.StatsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid of boosted apps; the position after the last app is the "add" entry.
 */
@SuppressLint("ResourceAsColor")
public class SpeedGridAdapter extends BaseAdapter {

    private final Context context;
    private List<RunningProcess> apps;
    /**
     * Used to find on-screen cells by adapter position when restoring badges; may be null, in
     * which case no badge is restored.
     */
    private GridView gridView;
    /**
     * Maps an adapter position to the badge background it had before being marked for deletion; it
     * is cleared before each new entry, so it holds at most one entry.
     */
    Map<Integer, Drawable> selectedIcons = new HashMap<Integer, Drawable>();
    /**
     * Makes message 2 go out at most once per adapter instance, however many unlocked cells are
     * bound.
     */
    private boolean gridRefreshSent = false;
    private Handler handler;

    public SpeedGridAdapter(Context context, GridView gridView, List<RunningProcess> apps, Handler handler) {
        this.context = context;
        this.gridView = gridView;
        this.apps = apps;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The extra position, equal to apps.size(), is the add cell.
        return apps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.process_game_speed_griditem, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.game_grid_icon);
            holder.label = (TextView) convertView.findViewById(R.id.game_grid_text);
            holder.speedIcon = (ImageView) convertView.findViewById(R.id.game_speed_icon);
            convertView.setTag(holder);
        }
        // Clearing the badge here removes any flag or delete icon left on a recycled cell.
        if (position == apps.size()) {
            Logger.warn("----===---");
            holder.icon.setImageResource(R.drawable.addnew);
            holder.label.setText(R.string.process_game_add);
            holder.speedIcon.setBackgroundResource(0);
        } else {
            final RunningProcess app = apps.get(position);
            holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(app.getPackageName()));
            holder.label.setText(app.getAppName());
            if (app.isLocked()) {
                holder.speedIcon.setBackgroundResource(R.drawable.game_speed_flag);
            } else {
                holder.speedIcon.setBackgroundResource(0);
                // Sent only for an unlocked app; locked apps show the boost flag instead.
                if(!gridRefreshSent) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    gridRefreshSent = true;
                }
            }
        }
        // Set on every bind, capturing this position and holder, so a recycled cell always acts
        // for the position it now shows.
        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (position == apps.size()) {
                    Intent ints = new Intent(ProcessSceneActivity.activity, ProcessGameAddSpeedActivity.class);
                    ints.putExtra("REQUESTCODE", 1);
                    ProcessSceneActivity.activity.startActivityForResult(ints, 1);
                    Map<String, String> map = new HashMap<>();
                    map.put("addAppsToBoostList", "add_to_boost_list_num");
                    // The config flag is read and then cleared, so this branch runs only on the
                    // first add-cell long-press while the flag is true.
                    if(AppConfig.getBooleanByKey("add_to_boost_list_person")){
                        map.put("addAppsToBoostList", "add_to_boost_list_person");
                        AppConfig.setBooleanByKey(false,"add_to_boost_list_person");
                    }
                    EventTracker.logCount("Event_AppBoost", "AB_Count", "AB_AddBoostList");
                    EventTracker.logPerson("Event_AppBoost", "AB_Person", "AB_AddBoostList");
                } else {
                    //多次长按，复原
                    if (selectedIcons != null && selectedIcons.size() > 0) {
                        // Each saved position is turned into a child index by subtracting the
                        // first visible position: saved 7 with first visible 4 gives child 3.
                        // Cells scrolled off screen return null and keep no restore; the map is
                        // cleared either way.
                        Logger.warn("---viewValue != null---");
                        Set<Integer> selectedKeys = selectedIcons.keySet();
                        for (Integer selectedKey : selectedKeys) {
                            Drawable oldDrawable = selectedIcons.get(selectedKey);
                            View selectedView = gridView == null ? null
                                    : gridView.getChildAt(selectedKey - gridView.getFirstVisiblePosition());
                            if (selectedView != null) {
                                ImageView currentIcon = (ImageView) selectedView.findViewById(R.id.game_speed_icon);
                                if (position != apps.size())
                                    currentIcon.setBackgroundDrawable(oldDrawable);
                            }
                        }
                        selectedIcons.clear();
                    }
                    //保存先前的icon
                    selectedIcons.put(position, holder.speedIcon.getBackground());
                    // The previous background is saved first so a later long-press on another cell
                    // can put it back.
                    holder.speedIcon.setBackgroundResource(R.drawable.white_app_delete);

                    // Made clickable only after a long-press, so the badge acts as a delete button
                    // only while marked.
                    holder.speedIcon.setClickable(true);
                }
                // Attached on every long-press, so the delete action always uses the position and
                // holder of the cell pressed last.
                holder.speedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "click_del_person" stat is reported once and the flag cleared, so
                        // later deletions skip it.
                        if(AppConfig.getBooleanByKey("click_del_person")){
                            BoostStatsReporter.getInstance().reportAppBoost("click_del_person", 3333,null);
                            AppConfig.setBooleanByKey(false,"click_del_person");
                        }
                        // Disabled right away so a second tap cannot run the removal twice for the
                        // same cell.
                        holder.speedIcon.setClickable(false);
                        RunningProcess app = apps.get(position);
                        Logger.warn("取消加速："+ app.getPackageName());

                        //1、清理游戏app表中程序包
                        AppListDatabase.getInstance(GlobalApp.getContext()).deleteApp(app.getPackageName(), AppListDatabase.TYPE_GAME);
                        //记录到黑名单表中
                        if(!app.isLocked()) {
                            // Locked apps are removed from the game table but are not
                            // black-listed.
                            AppListDatabase.getInstance(GlobalApp.getContext()).insertApp(app, AppListDatabase.TYPE_BLACK_LIST);
                        }
                        Logger.warn("黑名单表长度："+AppListDatabase.getInstance(GlobalApp.getContext()).countApps(AppListDatabase.TYPE_BLACK_LIST));
                        // Positions shift after the removal, so saved badge positions are dropped
                        // before the grid rebinds.
                        apps.remove(app);
                        selectedIcons.clear();
                        notifyDataSetChanged();
                        // Flags the scene activity that its list changed, and it then receives the
                        // remaining apps through sendSelectedCount.
                        ProcessSceneActivity.hasNewItems=true;

                        ((ProcessSceneActivity) ProcessSceneActivity.activity).sendSelectedCount(apps);
                    }
                });


                return true;
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add cell opens the same screen as long-pressing it, but logs no
                // events.
                if (position == apps.size()) {
                    Intent ints = new Intent(ProcessSceneActivity.activity, ProcessGameAddSpeedActivity.class);
                    ints.putExtra("REQUESTCODE", 1);
                    ProcessSceneActivity.activity.startActivityForResult(ints, 1);
                } else {
                    PackageManager pm = context.getPackageManager();

                    RunningProcess app = apps.get(position);
                    Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
                    // Packages with no launch intent are ignored without any message.
                    if (intent == null) return;
                    context.startActivity(intent);
                    // On API 21 and above, a launch also records boost stats and calls startKill
                    // for the launched package.
                    if (Build.VERSION.SDK_INT >= 21) {
                        StatsUtil.recordBoostAll(context);
                        ProcessCleaner.getInstance().startKill(3, app.getPackageName(), null);
                    }
                }
            }
        });

        return convertView;
    }
    private class ViewHolder {
        ImageView icon;
        TextView label;
        ImageView speedIcon;
    }
}
