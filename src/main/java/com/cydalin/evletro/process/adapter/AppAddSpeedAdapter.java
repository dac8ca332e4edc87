/*
 * Shows apps that can be put on the boost list, each row with icon, name and an add button. A
 * button looks added and is made unclickable when the package name matches, ignoring case, an
 * entry in the static ProcessSceneActivity.boostList. Clicking add inserts the app into the game
 * table of AppListDatabase. Only a successful insert removes the app from the black list, greys
 * the button and shows the tip text. The same success path then either sends message 6 to the live
 * ProcessSceneActivity handler or, when no activity is set, appends the app to boostList directly.
 */
package com.cydalin.evletro.process.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.database.AppListDatabase;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;

import java.util.List;

/**
 * Lists apps that can be added to the boost list.
 */
@SuppressLint("ResourceAsColor")
public class AppAddSpeedAdapter extends BaseAdapter {

    private final Context context;
    private List<RunningProcess> apps;
    /**
     * May be null; the click handler shows the tip only when it is set.
     */
    private TextView tipView;
    public AppAddSpeedAdapter(Context context, List<RunningProcess> apps,TextView onlineTipView) {
        this.context = context;
        this.apps = apps;
        this.tipView=onlineTipView;
    }

    @Override
    public int getCount() {
        return apps.size();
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
        final RunningProcess app = this.apps.get(position);
        final ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated against parent with attachToRoot false, so the row's layout attributes
            // apply without adding it to the list twice.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.process_game_add_speed_list_item, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.pro_icon);
            holder.title =(TextView) convertView.findViewById(R.id.pro_title);
            holder.addButton =(Button) convertView.findViewById(R.id.add_to_speed);


            convertView.setTag(holder);
        }

        holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(app.getPackageName()));
        holder.title.setText(app.getAppName());

        // Added state comes from the in-memory boostList, not the database, so it follows whatever
        // the scene activity currently holds.
        if(isAdded(app.getPackageName())){
            holder.addButton.setBackgroundResource(R.drawable.btn_blue_short_dis);
            holder.addButton.setText(R.string.process_game_added);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.drak_gray));
            holder.addButton.setClickable(false);
        }else{
            holder.addButton.setBackgroundResource(R.drawable.btn_blue_short);
            holder.addButton.setText(R.string.add_apps);
            holder.addButton.setTextColor(Color.WHITE);
            // The listener captures this bind's app and holder, so it updates the row that was
            // clicked.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // insertApp reports whether the row was written; when it returns false, no UI
                    // changes are made and only setAdded(false) below runs.
                    boolean added= AppListDatabase.getInstance(GlobalApp.getContext()).insertApp(app, AppListDatabase.TYPE_GAME);
                    if(added){
                        // A package that is now a game entry is removed from the black list, so it
                        // is not kept in both tables.
                        if (AppListDatabase.getInstance(GlobalApp.getContext()).containsPackage(app.getPackageName(),AppListDatabase.TYPE_BLACK_LIST)){
                        //4.从黑名单表中删除
                        AppListDatabase.getInstance(GlobalApp.getContext()).deleteApp(app.getPackageName(),AppListDatabase.TYPE_BLACK_LIST);
                        }
                        holder.addButton.setBackgroundResource(R.drawable.btn_blue_short_dis);
                        holder.addButton.setText(R.string.process_game_added);
                        holder.addButton.setTextColor(context.getResources().getColor(R.color.drak_gray));

                        //提示加速名称，手动添加
                        if(tipView!=null){
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setText(context.getResources().getString(R.string.app_accelerate_tip, app.getAppName()));
                        }

                        // what = 6 carries the app as a Serializable under "processInfo" for the
                        // scene activity's handler to consume.
                        Message message3 = new Message();
                        message3.what = 6;
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("processInfo", app);
                        message3.setData(bundle3);
                        Logger.warn("message6:"+app.getAppName());
                        // When the activity is alive, only its handler is told and boostList is
                        // not touched here. Otherwise the app is appended to boostList if that
                        // list exists; if both are null, only the database changes and hasNewItems
                        // stays as it was.
                        if (ProcessSceneActivity.activity != null) {
                            ((ProcessSceneActivity) ProcessSceneActivity.activity).handler.sendMessage(message3);
                            ProcessSceneActivity.hasNewItems=true;
                        } else {
                            if (ProcessSceneActivity.boostList != null) {
                                ProcessSceneActivity.boostList.add(app);
                                ProcessSceneActivity.hasNewItems=true;
                            }
                        }

                        holder.addButton.setClickable(false);
                    }
                    // Records the insert outcome on the model for both success and failure.
                    app.setAdded(added);
                }
            });
        }

        return convertView;
    }

    /**
     * Scans the whole boostList without stopping early and returns false when that list is null;
     * "com.Foo" matches an entry "com.foo".
     */
    public Boolean isAdded(String packageName){
        boolean ret=false;
        if(ProcessSceneActivity.boostList!=null){
            for(int i=0;i<ProcessSceneActivity.boostList.size();i++){
                if(ProcessSceneActivity.boostList.get(i).getPackageName().equalsIgnoreCase(packageName))
                    ret = true;
            }
        }
        return ret;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        Button addButton;
    }

}
