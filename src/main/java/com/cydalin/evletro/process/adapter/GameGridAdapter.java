/*
 * Backs the game-boost grid, with one cell per ProcessInfo plus a trailing add tile, which is why
 * the count is one more than the list size. Tapping an app cell launches the app and, on Lollipop
 * or later, calls the boost manager's startKill for it. Tapping or long-pressing the add tile
 * opens the picker activity for a result. A long press on an app cell swaps its flag icon for a
 * delete icon and saves the old background by position so it can be restored. Tapping that delete
 * icon removes the app from the game table, the shared list and the scene activity's count, and
 * blacklists the app when it has no launcher.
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

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.ProcessGameAddSpeedActivity;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏加速GridView网格适配器
 *
 */
@SuppressLint({"ResourceAsColor", "ResourceAsColor"}) public class GameGridAdapter extends
        BaseAdapter {
    // Stored by reference, so removals made here also change the caller's list.
    private List<ProcessInfo> processes;

    private Context context;
    private GridView gridView;
    // Maps a position to the speed-icon background saved before the delete icon replaced it. It is
    // cleared once the backgrounds are restored, or after a removal shifts positions.
    Map<Integer, Drawable> savedBackgrounds = new HashMap<Integer, Drawable>();
    // A one-shot flag: the handler gets at most one message from this adapter, however many cells
    // are bound.
    private boolean messageSent;
    private View lastView;
    private Handler handler;

    public GameGridAdapter(Context context, GridView gridView, List<ProcessInfo> processes,
            Handler handler) {
        this.context = context;
        this.gridView = gridView;
        this.processes = processes;
        this.handler = handler;
    }

    public int getCount() {
        // The extra slot is the add tile at index processes.size().
        return processes.size() + 1;
    }

    public Object getItem(int arg0) {
        // Valid only below processes.size(); the add tile has no backing item, and its index
        // throws.
        return processes.get(arg0);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    private class GridItemHolder {
        ImageView icon;
        TextView label;
        ImageView speedIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        lastView = convertView;
        GridItemHolder holder;
        // A view without a holder tag is inflated afresh instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                            .process_game_speed_griditem,
                    parent, false);
            holder = new GridItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.game_grid_icon);
            holder.label = (TextView) convertView.findViewById(R.id.game_grid_text);
            holder.speedIcon = (ImageView) convertView.findViewById(R.id.game_speed_icon);
            convertView.setTag(holder);

        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // The add tile gets the plus icon and the add label. Its flag background is cleared
        // because the view may be a recycled app cell.
        if (position == processes.size()) {
            Logger.verbose("----===---");
            holder.icon.setImageResource(R.drawable.addnew);
            holder.label.setText(R.string.process_game_add);
            holder.speedIcon.setBackgroundResource(0);
        } else {
            final ProcessInfo info = processes.get(position);
            holder.icon.setImageDrawable(InstalledAppManager
                    .getInstance(GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));
            holder.label.setText(info.getAppName());

            // Apps with a launcher show the boost flag. Apps without one show none, and the first
            // such app bound sends a single message whose what is 2.
            if (info.hasLauncher()) {
                holder.speedIcon.setBackgroundResource(R.drawable.game_speed_flag);
            } else {
                holder.speedIcon.setBackgroundResource(0);

                if (!messageSent) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    messageSent = true;
                }
            }

        }

        final GridItemHolder gridHolder = holder;
        // Listeners are reattached on each bind so they capture this position. They read
        // processes.size() when the event fires, so the add-tile test follows later changes to the
        // list.
        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (position == processes.size()) {

                    // Request code 1 is both put in the intent as an extra and used for the
                    // result.
                    Intent intent = new Intent(ProcessSceneActivity.activity,
                            ProcessGameAddSpeedActivity.class);
                    intent.putExtra("REQUESTCODE", 1);
                    ProcessSceneActivity.activity.startActivityForResult(intent, 1);

                    //友盟统计
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("addAppsToBoostList", "add_to_boost_list_num");
                    MobclickAgent.onEvent(context, "AppBoost", data);

                    //统计指定用户行为
                    if (AppPreferences.getBoolean("add_to_boost_list_person")) {

                        // Runs only while the per-person preference is set, and then clears it, so
                        // this event is sent once.
                        HashMap<String, String> data2 = new HashMap<String, String>();
                        data2.put("addAppsToBoostList", "add_to_boost_list_person");
                        MobclickAgent.onEvent(context, "AppBoost", data2);
                        AppPreferences.putBoolean(false, "add_to_boost_list_person");
                    }

                    //统计
                    EventLogger.logEvent("Event_AppBoost", "AB_Count",
                            "AB_AddBoostList");
                    EventLogger.logPersonEvent("Event_AppBoost", "AB_Person",
                            "AB_AddBoostList");

                } else {
                    // Puts back the saved flag backgrounds before this cell enters delete mode, so
                    // only one cell shows the delete icon at a time.
                    if (savedBackgrounds != null && savedBackgrounds.size() > 0) {
                        Logger.verbose("---viewValue != null---");
                        Set<Integer> ids = savedBackgrounds.keySet();
                        for (int id : ids) {
                            Drawable dw = savedBackgrounds.get(id);
                            if (gridView != null && gridView.getChildAt(id) != null) {
                                ImageView speedView = (ImageView) gridView.getChildAt(id)
                                        .findViewById(R.id.game_speed_icon);
                                if (position != processes.size()) {
                                    speedView.setBackgroundDrawable(dw);
                                }
                            }
                        }
                        savedBackgrounds.clear();
                    }
                    // Saves this cell's current background, keyed by position, before the delete
                    // icon replaces it.
                    savedBackgrounds.put(position, gridHolder.speedIcon.getBackground());

                    gridHolder.speedIcon.setBackgroundResource(R.drawable.white_app_delete);
                    gridHolder.speedIcon.setClickable(true);
                }

                // The delete handler is attached again on every long press.
                gridHolder.speedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //统计
                        if (AppPreferences.getBoolean("click_del_person")) {
                            EventReporter.getInstance().reportScanApp("click_del_person", 3333,
                                    null);
                            AppPreferences.putBoolean(false, "click_del_person");
                        }

                        // Disabled first, so that a second tap cannot remove the same app twice.
                        gridHolder.speedIcon.setClickable(false);
                        final ProcessInfo info = processes.get(position);
                        Logger.verbose("取消加速：" + info.getPackageName());
                        // Removes the app from the game table; an app without a launcher is also
                        // added to the black list.
                        AppListDao.getInstance(GlobalApp.getAppContext()).delete(info
                                .getPackageName(), AppListDao.TYPE_GAME);
                        if (!info.hasLauncher()) {
                            // 不会再加速
                            AppListDao.getInstance(GlobalApp.getAppContext()).add(info,
                                    AppListDao.TYPE_BLACK_LIST);
                        }
                        Logger.verbose("黑名单表长度：" + AppListDao.getInstance(GlobalApp
                                .getAppContext())
                                .getCount(AppListDao.TYPE_BLACK_LIST));
                        // Removing an item shifts the positions after it, so the saved backgrounds
                        // keyed by position are dropped before the redraw.
                        processes.remove(info);
                        savedBackgrounds.clear();
                        notifyDataSetChanged();
                        // Tells the scene activity that the boost list changed and refreshes its
                        // count from the shortened list.
                        ProcessSceneActivity.boostChanged = true;
                        ((ProcessSceneActivity) ProcessSceneActivity.activity).updateCount
                                (processes);
                    }


                });
                return true;

            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (position == processes.size()) {
                    Intent intent = new Intent(ProcessSceneActivity.activity,
                            ProcessGameAddSpeedActivity.class);
                    intent.putExtra("REQUESTCODE", 1);
                    ProcessSceneActivity.activity.startActivityForResult(intent, 1);
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ProcessInfo info = processes.get(position);
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, and then nothing is started.
                    Intent intent = packageManager.getLaunchIntentForPackage(info.getPackageName());
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    // The analytics record and startKill run only on API 21 (Lollipop) or later,
                    // even when no launch intent was found.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //统计Boost All
                        AnalyticsUtil.recordBoostAllData(context);
                        ProcessBoostManager.getInstance().startKill(3,
                                info.getPackageName(), null);
                    }
                }
            }
        });
        return convertView;
    }

}
