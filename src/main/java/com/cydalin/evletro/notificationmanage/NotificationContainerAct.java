/*
 * Lists the notifications held in the shared NotificationStore and lets the user open one (firing
 * its tap action), swipe one away, or clear them all. Every removal changes the store first and
 * then sends the update command broadcast to NotificationListener, which redraws or cancels its
 * summary notification. While the screen is started, it also listens for the broadcast the
 * listener sends after capturing a notification, and redraws. ItemAdapter keeps no list of its own
 * and reads the store by position on every call, so a redraw always shows the store's current
 * contents.
 */
package com.cydalin.evletro.notificationmanage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.notificationmanage.util.SwipeDismissTouchListener;
import com.cydalin.evletro.notificationmanage.util.listview.ListViewWrapper;
import com.cydalin.evletro.util.EventLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationContainerAct extends BaseActivity {
    ItemAdapter adapter;
    PackageManager packageManager;
    NotificationStore notificationStore;
    ListView listView;
    View deleteAllButton;
    BroadcastReceiver receiver;
    Intent refreshIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logUserEvent("Event_QuietNotification", "QN_PerIndicator_Person", "PerIndicator_Click");
        EventLogger.logCountEvent("Event_QuietNotification", "QN_PerIndicator_Count", "PerIndicator_Click");
        setContentView(R.layout.activity_notification_container);
        initToolBar(this, R.string.nm_main_title);
        // One control intent carrying CMD_UPDATE_NOTIFICATION, reused by every removal path below,
        // so the listener rebuilds its summary after the store changes.
        refreshIntent = new Intent(NotificationListener.ACTION_CONTROL);
        refreshIntent.putExtra(NotificationListener.KEY_CMD, NotificationListener.CMD_UPDATE_NOTIFICATION);
        listView = (ListView) findViewById(R.id.info_list);
        deleteAllButton = findViewById(R.id.delete_all);
        notificationStore = NotificationStore.getInstance(this);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position is used directly as the store index, because
                    // ItemAdapter.getItem reads notificationStore.get(position).
                    StatusBarNotification item = (StatusBarNotification) adapter.getItem(position);
                    PendingIntent pendingIntent = item.getNotification().contentIntent;
                    // A notification may have no tap action; it is still removed from the store
                    // below.
                    if (pendingIntent != null) {
                        pendingIntent.send();
                    }
                    adapter.removeItem(position);
                    sendBroadcast(refreshIntent);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    adapter.removeItem(position);
                    sendBroadcast(refreshIntent);
                }
            }
        });
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the store leaves the listener with zero entries, so its refresh cancels
                // the summary; notifyDataSetChanged then lets getCount return 0.
                notificationStore.clearAll();
                sendBroadcast(refreshIntent);
                adapter.notifyDataSetChanged();
            }
        });
        settingButton = (ImageView) findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationContainerAct.this, NotificationManageSettings.class);
                startActivity(intent);
            }
        });
        receiver = new ContentChangeReceiver();
        packageManager = getPackageManager();
        setupSwipeDismiss(listView);
    }
    ImageView settingButton;

    /**
     * Every row can be swiped away. A completed dismiss removes that position from the store and
     * broadcasts the refresh, the same as a tap does. Nothing happens while a dismiss is only
     * pending.
     */
    private void setupSwipeDismiss(ListView listView) {
        SwipeDismissTouchListener listener;
        listener = new SwipeDismissTouchListener<>(
                new ListViewWrapper(listView),
                new SwipeDismissTouchListener.DismissCallbacks<ListViewWrapper>() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onPendingDismiss(ListViewWrapper host, int position) {
                    }

                    @Override
                    public void onDismiss(ListViewWrapper host, int position) {
                        adapter.removeItem(position);
                        sendBroadcast(refreshIntent);
                    }
                });
        listener.setAnimationTime(300);
        listView.setOnTouchListener(listener);
        // The listener is installed both as touch listener and as scroll listener, so it receives
        // scroll state as well as touches.
        listView.setOnScrollListener((AbsListView.OnScrollListener)listener.makeScrollListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so list refreshes happen only while the screen is
        // visible. The action matches the broadcast NotificationListener sends after capturing a
        // notification.
        registerReceiver(receiver, new IntentFilter("com.nothing.practice.infos.changed"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    private class ContentChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        /**
         * The item is looked up before it is removed, because removal shifts every later position
         * down by one.
         */
        public void removeItem(int position) {
            notificationStore.remove((StatusBarNotification) getItem(position));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return notificationStore.size();
        }

        @Override
        public Object getItem(int position) {
            return notificationStore.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable across removals.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so every bind pays
            // for a full inflate.
            View view = LayoutInflater.from(getApplication()).inflate(R.layout.notification_simple_item, null);
            StatusBarNotification item = (StatusBarNotification) getItem(position);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setTextColor(getResources().getColor(R.color.white));
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            TextView description = (TextView) view.findViewById(R.id.description);
            TextView stamp = (TextView) view.findViewById(R.id.stamp);
            // Notification.extras is read only on API 19 and above; on older devices the title and
            // description keep their layout defaults.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Notification notification = item.getNotification();
                Bundle bundle = notification.extras;
                // These keys are Notification.EXTRA_TITLE and EXTRA_TEXT; a missing value shows as
                // empty text.
                title.setText(bundle.getCharSequence("android.title", ""));
                description.setText(bundle.getCharSequence("android.text", ""));
            }
            try {
                // If the posting app has since been uninstalled, the lookup throws and the icon
                // keeps its layout default.
                imageView.setImageDrawable(packageManager.getApplicationIcon(item.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            long postTime = item.getPostTime();
            // The "hh" pattern gives 12-hour time with no AM/PM marker, so a post at 13:05 shows
            // as "01:05".
            stamp.setText(new SimpleDateFormat("hh:mm").format(new Date(postTime)));
            return view;
        }
    }
}
