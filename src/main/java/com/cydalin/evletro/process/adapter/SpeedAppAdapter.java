/*
 * Lists installed apps, each with a button that adds the app to the game-boost list. A row shows
 * the added state when isAppAdded finds its package in the scene activity's static boostList. A
 * successful add writes the game table and drops the package from the black list. It also shows a
 * tip naming the app. It then informs the scene activity through the activity's handler or, when
 * no activity is set, by appending to boostList directly.
 */
package com.cydalin.evletro.process.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;

import java.util.List;

/**
 * 所有应用加一键加速适配器
 */
@SuppressLint({"ResourceAsColor", "ResourceAsColor"}) public class SpeedAppAdapter extends BaseAdapter {
    // Stored by reference and only read here.
    private List<ProcessInfo> processes;
    private Context context;
    // May be null, in which case no tip is shown after an add.
    private TextView tipView;

    public SpeedAppAdapter(Context ctx, List<ProcessInfo> processes, TextView tipView) {
        context = ctx;
        this.processes = processes;
        this.tipView = tipView;
    }

    public int getCount() {
        return processes.size();
    }

    public Object getItem(int arg0) {
        return processes.get(arg0);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    private class AppItemHolder {
        ImageView icon;
        TextView title;
        Button addButton;
    }

    // Compares package names case-insensitively. It returns false when boostList is null, and the
    // scan has no break, but every match gives the same true result.
    public Boolean isAppAdded(String packageName) {
        Boolean isAdded = false;
        if (ProcessSceneActivity.boostList != null) {
            for (int i = 0; i < ProcessSceneActivity.boostList.size(); i++) {
                if (ProcessSceneActivity.boostList.get(i).getPackageName()
                        .equalsIgnoreCase(packageName)) {
                    isAdded = true;
                }
            }
        }
        return isAdded;
    }

    @Override
    public View getView(int content, View view, ViewGroup group) {
        final ProcessInfo info = processes.get(content);
        AppItemHolder holder;
        // A view without a holder tag is inflated afresh instead of being reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.process_game_add_speed_list_item,
                    group, false);
            holder = new AppItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.pro_icon);
            holder.title = (TextView) view.findViewById(R.id.pro_title);
            holder.addButton = (Button) view.findViewById(R.id.add_to_speed);
            view.setTag(holder);
        } else {
            holder = (AppItemHolder) view.getTag();
        }
        // The icon is looked up by package name on every bind.
        holder.icon.setImageDrawable(InstalledAppManager
                .getInstance(GlobalApp.getAppContext()).getAppIcon(info.getPackageName()));

        holder.title.setText(info.getAppName());

        // Rows are recycled, so each branch sets the button's background, text and colour in full.
        if (isAppAdded(info.getPackageName())) {
            holder.addButton.setBackgroundResource(R.drawable.btn_blue_short_dis);
            holder.addButton.setText(R.string.process_game_added);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.drak_gray));
            // In the added state no listener is attached here and the button is not clickable.
            holder.addButton.setClickable(false);

        } else {
            holder.addButton.setBackgroundResource(R.drawable.btn_blue_short);
            holder.addButton.setText(R.string.add_apps);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.white));
            final AppItemHolder itemHolder = holder;
            // setOnClickListener makes the button clickable again, which matters when a recycled
            // row was in the added state.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    boolean success = AppListDao.getInstance(GlobalApp.getAppContext()).add
                            (info, AppListDao.TYPE_GAME);
                    // Every follow-up step runs only when the database add succeeded.
                    if (success) {

                        // Adding an app back to the game list takes it off the black list, undoing
                        // the blacklisting that GameGridAdapter applies when it removes an app
                        // with no launcher.
                        if (AppListDao.getInstance(GlobalApp.getAppContext()).contains
                                (info.getPackageName(), AppListDao.TYPE_BLACK_LIST)) {
                            AppListDao.getInstance(GlobalApp.getAppContext()).delete(info
                                    .getPackageName(), AppListDao.TYPE_BLACK_LIST);
                        }
                        itemHolder.addButton.setBackgroundResource(R.drawable.btn_blue_short_dis);
                        itemHolder.addButton.setText(R.string.process_game_added);
                        itemHolder.addButton.setTextColor(context.getResources().getColor(
                                R.color.drak_gray));
						// The tip is formatted with the app's name.
						if (tipView != null) {
							tipView.setVisibility(View.VISIBLE);
							tipView.setText(context.getResources().getString(R.string.app_accelerate_tip,info.getAppName()));
						}
                        
                         // The message has what set to 6 and carries the ProcessInfo as a
                         // Serializable under processInfo, for the scene activity's handler.
                         Message message = new Message();
                         message.what = 6;
                         Bundle data = new Bundle();
                         data.putSerializable("processInfo", info);
                         message.setData(data);
                        Logger.verbose("message6:" + info.getAppName());
                         if (ProcessSceneActivity.activity != null) {
                         ((ProcessSceneActivity) ProcessSceneActivity.activity).handler
                         .sendMessage(message);
                            ProcessSceneActivity.boostChanged = true;
                         } else {
                     // Without a live activity, the info goes straight into boostList, but only if
                     // that list exists; otherwise boostChanged stays untouched.
                     if (ProcessSceneActivity.boostList != null) {
                         ProcessSceneActivity.boostList.add(info);
                         ProcessSceneActivity.boostChanged = true;

                     }
                        }

                        // Disabled so the same app cannot be added twice from this row.
                        itemHolder.addButton.setClickable(false);
                    }
                    // Runs after every click, so a failed add sets persistent to false.
                    info.setPersistent(success);

                }
            });
        }

        return view;
    }
}
