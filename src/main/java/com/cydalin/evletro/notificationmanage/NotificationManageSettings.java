/*
 * Settings screen that switches the feature on or off and chooses which installed apps may still
 * post notifications. The toggle writes the "enable" preference that NotificationListener checks.
 * Turning it on requires notification-listener access; when that is missing, the screen opens the
 * system listener settings and polls through a Handler until access appears, then writes the
 * preference and starts itself again. A grid shows non-system apps, allowed ones first and then
 * sorted by label. Tapping an app flips its state in NotificationStore, and the store is saved in
 * onStop. While the feature is off, a mask view covers the grid and absorbs taps.
 */
package com.cydalin.evletro.notificationmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.util.EventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationManageSettings extends BaseActivity {
    private static final String TAG = NotificationManageSettings.class.getSimpleName();

    GridView appsGrid;
    View maskView;
    Dialog introDialog;
    ImageView tipButton;//使用介绍
    private SwitchButton toggle;
    Handler handler;
    /**
     * Set once polling sees access granted, so later poll messages do nothing.
     */
    private boolean enableHandled;
    PackageManager packageManager;
    NotificationStore notificationStore;

    @Override
    protected void onStop() {
        super.onStop();
        // The allow list is saved each time the screen stops; grid taps in between only call allow
        // and disallow.
        notificationStore.save();
        // Buckets the count for the analytics event: above 20 is "morethan20", 10 to 20 is
        // "between10and20", and anything lower, including 0, is "between1and10". A count of 20
        // therefore falls in the middle bucket.
        int count = notificationStore.getAllowedCount();
        if (count > 20) {
            EventLogger.logCountEvent("Event_QuietNotification", "QN_Allow_Notufy_APP_num", "morethan20");
        } else if (count >= 10) {
            EventLogger.logCountEvent("Event_QuietNotification", "QN_Allow_Notufy_APP_num", "between10and20");
        } else {
            EventLogger.logCountEvent("Event_QuietNotification", "QN_Allow_Notufy_APP_num", "between1and10");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manage_settings);
        initToolBar(this, R.string.nm_main_title);
        packageManager = getPackageManager();
        notificationStore = NotificationStore.getInstance(this);
        maskView = findViewById(R.id.mask);
        // The empty listener makes the mask consume taps, so the grid underneath cannot be tapped
        // while the feature is off.
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        appsGrid = (GridView) findViewById(R.id.apps_container);
        appsGrid.setAdapter(new AppAdapter());
        toggle = (SwitchButton) findViewById(R.id.toggle);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchButton button = (SwitchButton) buttonView;
                Log.d(TAG, " is checked : " + button.isChecked());
                if (button.isChecked()) {
                    // Read before any preference write, so "Setting_on" is logged only on a change
                    // from off to on.
                    boolean wasEnabled = isNotificationEnabled();
                    // With access already granted the feature turns on at once. Otherwise the
                    // preference is written later by the polling handler, once access appears.
                    if (isListenerEnabled()) {
                        appsGrid.setEnabled(true);
                        showEnabledToast();
                        setEnabledPref(true);
                        maskView.setVisibility(View.GONE);
                    } else {
                        requestNotificationAccess();
                    }
                    if (!wasEnabled) {
                        EventLogger.logUserEvent("Event_QuietNotification", "QN_Setting", "Setting_on");
                        EventLogger.logCountEvent("Event_QuietNotification", "QN_Setting", "Setting_on");
                    }
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    // "Setting_off" is logged only if the preference was on; the preference is
                    // then written as false either way.
                    if (isNotificationEnabled()) {
                        // 关闭后上报
                        EventLogger.logUserEvent("Event_QuietNotification", "QN_Setting", "Setting_off");
                        EventLogger.logCountEvent("Event_QuietNotification", "QN_Setting", "Setting_off");
                    }
                    setEnabledPref(false);
                }
            }
        });
        tipButton = (ImageView) findViewById(R.id.tip);
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also nulls the field, so showIntroDialog builds the dialog again in
                // the info-only mode.
                if (introDialog != null) {
                    dismissIntroDialog();
                }
                showIntroDialog(false);
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is one poll tick for listener access; message 1 starts MaskAct.
                switch (msg.what) {
                    case 0:
                        // Synchronized on the activity together with enableHandled, so at most one
                        // tick acts on granted access.
                        synchronized (NotificationManageSettings.this) {
                            if (!enableHandled) {
                                if (isListenerEnabled()) {
                                    enableHandled = true;
                                    toggle.setChecked(true);
                                    setEnabledPref(true);
                                    maskView.setVisibility(View.GONE);
                                    EventLogger.logCountEvent("Event_QuietNotification", "QN_Setting", "NotifyAccess_on");
                                    // Starts this screen again with FLAG_ACTIVITY_CLEAR_TOP, which
                                    // clears activities above an existing instance of it in the
                                    // task.
                                    Intent intent = new Intent(NotificationManageSettings.this, NotificationManageSettings.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    setEnabledPref(false);
                                    maskView.setVisibility(View.VISIBLE);
                                    // Access is still missing: the preference is kept false and
                                    // the check runs again in one second. This repeats until
                                    // access appears or onDestroy clears the handler.
                                    sendEmptyMessageDelayed(0, 1000);
                                }
                            }
                        }
                        break;
                    case 1:
                        startActivity(new Intent(NotificationManageSettings.this, MaskAct.class));
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Removes pending poll ticks and the pending MaskAct launch, so none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isNotificationEnabled() {
        SharedPreferences pref = getSharedPreferences("notification_manage_settings", MODE_PRIVATE);
        return pref.getBoolean("enable", false);
    }

    private void setEnabledPref(boolean enable) {
        SharedPreferences pref = getSharedPreferences("notification_manage_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("enable", enable);
        editor.commit();
    }

    private boolean isListenerEnabled() {
        // This secure setting lists the enabled listener components. The check is a substring
        // match on this service's class name.
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(NotificationListener.class.getCanonicalName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the feature is off, the intro dialog is shown in its enable mode and the toggle is
        // shown unchecked.
        if (!isNotificationEnabled()) {
            showIntroDialog(true);
            toggle.setChecked(false);
        } else {
            toggle.setChecked(true);
        }
    }

    private void showIntroDialog(boolean showDisclaimerForAccess) {
        // The dialog is built only when none exists, so a call while one is open does nothing.
        if (introDialog == null) {
            View dlgView = getLayoutInflater().inflate(R.layout.dialog_introduction, null);
            View enableBtn = dlgView.findViewById(R.id.enable);
            View knowBtn = dlgView.findViewById(R.id.know);
            // true shows only the enable button, which logs "Setting_on" and requests access;
            // false shows only the button that closes the dialog.
            if (showDisclaimerForAccess) {
                knowBtn.setVisibility(View.INVISIBLE);
                enableBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEnabledToast();
                        EventLogger.logUserEvent("Event_QuietNotification", "QN_Setting", "Setting_on");
                        EventLogger.logCountEvent("Event_QuietNotification", "QN_Setting", "Setting_on");
                        requestNotificationAccess();
                        dismissIntroDialog();
                    }
                });
            } else {
                enableBtn.setVisibility(View.INVISIBLE);
                knowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissIntroDialog();
                    }
                });
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dlgView);
            introDialog = builder.create();
            introDialog.setCancelable(true);
            introDialog.show();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Window window = introDialog.getWindow();
            // The size is set after show(): full screen width and 70% of the height, so a 1920 px
            // tall screen gives a 1344 px dialog.
            window.setLayout(metrics.widthPixels, (int) (metrics.heightPixels * 0.7));
        }
    }

    private void requestNotificationAccess() {
        // Only when access is missing: opens the system listener settings, starts MaskAct after
        // 500 ms, and sends the first poll tick after 2000 ms.
        if (!isListenerEnabled()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            handler.sendEmptyMessageDelayed(1, 500);
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    private void showEnabledToast() {
        Toast toast =Toast.makeText(this, R.string.nm_function_enabled, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void dismissIntroDialog() {
        if (introDialog != null) {
            introDialog.dismiss();
            introDialog = null;
        }
    }

    private class AppAdapter extends BaseAdapter {

        private List<PackageInfo> apps;
        private Comparator comparator;
        public AppAdapter() {
            apps = loadApps();
            comparator = new AppComparator();
            // The adapter sorts once here; after that the list is re-sorted on each tap.
            Collections.sort(apps, comparator);
        }

        /**
         * Every installed package whose ApplicationInfo resolves goes into the store through
         * setInstalledPackages, but only apps without FLAG_SYSTEM are returned for display. A
         * package that vanishes between listing and lookup is skipped.
         */
        private List<PackageInfo> loadApps() {
            List<PackageInfo> filtered = new ArrayList<PackageInfo>();
            List<PackageInfo> saved = new ArrayList<PackageInfo>();
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {

                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    saved.add(packageInfo);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        filtered.add(packageInfo);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
            notificationStore.setInstalledPackages(saved);
            return filtered;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NotificationManageSettings.this).inflate(R.layout.notification_manage_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.title = (TextView) convertView.findViewById(R.id.app_title);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            }
            final String packageName = apps.get(position).packageName;
            CharSequence label = packageManager.getApplicationLabel(apps.get(position).applicationInfo);
            holder.title.setText(label);
            Drawable icon = null;
            try {
                icon = packageManager.getApplicationIcon(packageName);
                holder.icon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The state icon reflects the store at bind time.
            final boolean enabled = notificationStore.isAllowed(packageName);
            if (enabled) {
                holder.stateIcon.setImageResource(R.drawable.ic_notification_enable);
            } else {
                holder.stateIcon.setImageResource(R.drawable.ic_notification_disable);
            }
            // The listener is set again on every bind so it captures this row's current package,
            // because rows are recycled across positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the app's state, then re-sorts so the app moves into its new group.
                    // This can change every position in the grid.
                    if (notificationStore.isAllowed(packageName)) {
                        notificationStore.disallow(packageName);
                    } else {
                        notificationStore.allow(packageName);
                    }
                    Collections.sort(apps, comparator);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView title;
            ImageView stateIcon;
        }
    }

    private class AppComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((PackageInfo) lhs, (PackageInfo) rhs);
        }

        /**
         * Allowed apps sort before the others. Within a group, apps are ordered by label with
         * case-sensitive String.compareTo, so "Beta" comes before "alpha". The labels are looked
         * up again on every comparison.
         */
        public int compareApps(PackageInfo lhs, PackageInfo rhs) {
            boolean leftEnabled = notificationStore.isAllowed(lhs.packageName);
            boolean rightEnabled = notificationStore.isAllowed(rhs.packageName);
            if (leftEnabled == rightEnabled) {

                String lhsTitle = packageManager.getApplicationLabel(lhs.applicationInfo).toString();
                String rhsTitle = packageManager.getApplicationLabel(rhs.applicationInfo).toString();
                return lhsTitle.compareTo(rhsTitle);
            } else if (leftEnabled) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
