/*
 * Backs an expandable list whose groups come from the activity's getChildListA (maps keyed "g")
 * and whose children come from getChildLists (maps keyed "c" holding RunningProcess objects).
 * Group taps toggle expansion through the groupStatus map. Child rows show the app's icon, name,
 * size and a disable or restore label. Tapping that label, or confirming the detail dialog, calls
 * watchAppSettings. That method opens the system app-details screen and starts a thread that polls
 * the foreground task. When Settings reaches the front, the thread posts a message carrying the
 * group position to the main activity's handler.
 */
package com.cydalin.evletro.advanced;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreloadedAppsListAdapter extends BaseExpandableListAdapter {

    /**
     * Supplies both data lists and the Context. It is package-private so the click listeners can
     * reach it.
     */
    PreloadedAppsMainActivity activity;
    private final ExpandableListView listView;
    /**
     * Maps a group position to 0 (collapsed) or 1 (expanded). A missing key reads as 0 through
     * getGroupStatus.
     */
    private final HashMap<Integer, Integer> groupStatus = new HashMap<Integer, Integer>();
    /**
     * Volatile because the UI thread writes it and the watcher thread both reads and clears it.
     */
    volatile boolean watchingSettings;
    /**
     * Each watch captures the value it increments. A thread whose captured value no longer matches
     * stops, so only the newest watcher keeps polling.
     */
    private volatile int watchGeneration;

    /**
     * Shared by both row kinds. Group rows fill only icon and title.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView info;
        TextView flag;
    }

    public PreloadedAppsListAdapter(PreloadedAppsMainActivity activity,
            Handler handler, ExpandableListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return activity.getChildListA().get(groupPosition).get("g").toString();
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until the activity and its group list exist, so the list shows no groups.
        if(activity != null && activity.getChildListA() != null){
            return activity.getChildListA().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return activity.getChildLists().get(groupPosition).get(childPosition)
                .get("c").toString();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so the same id repeats across groups.
        return childPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        Object obg=activity.getChildListA().get(groupPosition).get("g");
        ViewHolder holder;
        // A recycled view without a tag is inflated fresh, so a holder is always present before
        // binding.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.preloaded_detail_listview_header, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.groupIcon);
            holder.title = (TextView) convertView.findViewById(R.id.groupto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isExpanded) {
            holder.icon.setImageResource(R.drawable.ico_xia);
        } else {
            holder.icon.setImageResource(R.drawable.ico_you);
        }

        holder.title.setText(obg.toString());

        Log.i("llc", "getGroupClickStatus(groupPosition)==="+ getGroupStatus(groupPosition));
        // The listener is replaced on every bind so it captures the current groupPosition.
        // Toggling follows groupStatus, not isExpanded: with no entry, status 0 becomes 1 and the
        // group expands and scrolls into view; the next tap turns 1 into 0 and collapses it.
        convertView.setOnClickListener(new OnClickListener() {
            public void onClick(View p1) {
                if (getGroupStatus(groupPosition) == 0) {
                    setGroupStatus(groupPosition,1);
                    if (activity.getChildListA().size() > 0) {
                        listView.expandGroup(groupPosition);
                        listView.setSelectedGroup(groupPosition);
                    }
                }else if(getGroupStatus(groupPosition) ==1){
                    setGroupStatus(groupPosition,0);
                    listView.collapseGroup(groupPosition);
                }
            }
        });
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, final ViewGroup parent) {
        // The "c" value must be a RunningProcess, or this cast throws ClassCastException.
        final RunningProcess app = (RunningProcess) (activity.getChildLists()
                .get(groupPosition).get(childPosition).get("c"));
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.preloaded_detail_listview_childs_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.preloaded_icon);
            holder.title = (TextView) convertView.findViewById(R.id.childto);
            holder.info = (TextView) convertView
                    .findViewById(R.id.child_property);
            holder.flag = (TextView) convertView.findViewById(R.id.child_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(AppManager.getInstance(this.activity).getAppIcon(app.getPackageName()));
        holder.title.setText(app.getAppName());
        long size = 0;
        // A size text that fails to parse leaves size at 0, so the row shows the formatted zero
        // size instead of crashing.
        try {
            size = Long.parseLong(app.getSizeText());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.info.setText(FileSizeUtil.formatSize(size));
        // Group 0 rows are labelled disable and all other groups restore; the same groupPosition
        // later travels in the watcher's message.
        if (groupPosition == 0) {
            holder.flag.setText(R.string.disable);
        } else {
            holder.flag.setText(R.string.restore);
        }
        // The label tap skips the detail dialog and goes straight to the settings watch.
        holder.flag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                watchAppSettings(groupPosition, app);
            }
        });
        // The group index, not childPosition, is passed as the listener's position.
        convertView.setOnClickListener(new AppItemClickListener(this, app, groupPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return activity.getChildLists().get(groupPosition).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, because clicks are handled by the listeners attached to the
        // views themselves.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    void watchAppSettings(int groupPosition, RunningProcess app) {
      // Clearing the flag first and advancing the generation makes any watcher thread left from an
      // earlier click leave its loop at its next check.
      watchingSettings = false;
      // The new value is captured before the thread starts, so this thread compares against its
      // own generation.
      final int generation = ++watchGeneration;
      Message message = new Message();
      message.what = 4;
      // This message with what 4 reaches the main activity's handler before the settings screen is
      // opened.
      PreloadedAppsMainActivity.instance.handler.sendMessage(message);
      openAppDetails(app.getPackageName());
      // Set after openAppDetails and before start(), so the new thread enters its loop.
      watchingSettings = true;
      new Thread(new Runnable() {
          @Override
          public void run() {
              // Start of the 5000 ms window during which this app may still be in front.
              long startTime = System.currentTimeMillis();
              ActivityManager activityManager = (ActivityManager)GlobalApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
              while (watchingSettings && generation == watchGeneration) {

                  // getRunningTasks(1) gives the front task, and the package of its top activity
                  // is what gets compared.
                  String currentPkgName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                  if(currentPkgName.equalsIgnoreCase("com.android.settings")) {
                      // Polling ends once Settings is in front. The message with what 3 carries
                      // the group position in arg1 and is delivered after 1000 ms; for example,
                      // tapping restore in group 1 posts arg1 = 1.
                      watchingSettings = false;
                        Message message = new Message();
                        message.what = 3;
                        message.arg1 = groupPosition;
                        PreloadedAppsMainActivity.instance.handler.sendMessageDelayed(message, 1000);
                  } else if(currentPkgName.equalsIgnoreCase(GlobalApp.getContext().getPackageName())) {
                      // If this app is still in front more than 5000 ms after start, polling
                      // stops. For example, a check at 5001 ms ends the loop.
                      if(System.currentTimeMillis() - startTime > 5000)
                          watchingSettings = false;
                  } else {
                      // Some other package is on top: the user left, so polling stops.
                      watchingSettings = false;
                  }
              }
          }
      }).start();
    }

    public void setGroupStatus(int groupPosition, int status) {
        groupStatus.put(groupPosition, status);
    }

    public int getGroupStatus(int groupPosition) {
        // An unseen group counts as collapsed.
        if (groupStatus.containsKey(groupPosition)) {
            return groupStatus.get(groupPosition);
        }
        return 0;
    }

    /**
     * On API 9 and later this uses ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI. Older
     * versions target the InstalledAppDetails component directly, passing the package under two
     * extra keys. Any exception is printed and swallowed, so watchAppSettings still starts its
     * thread; with this app left in front, that thread stops after 5000 ms.
     */
    public void openAppDetails(String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                activity.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName)));
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra( "com.android.settings.ApplicationPkgName", packageName);
                intent.putExtra("pkg", packageName);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
