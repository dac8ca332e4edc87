/*
 * Builds a list of installed packages that request the INTERNET permission, then fills in per-UID
 * traffic figures for them from QtaguidStatsReader. The constructor scans packages once and
 * creates each record with zero counters. Each later updateTraffic call reads a fresh stats
 * snapshot, converts the byte counts to KB and writes them into the same records in place, so
 * callers get the same list object back.
 */
package com.cydalin.evletro.datamonitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cydalin.evletro.datamonitor.model.AppTraffic;
import com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppTrafficCollector {
    PackageManager packageManager;
    /**
     * Filled only by the constructor; updateTraffic never adds or removes entries, it only changes
     * the counters.
     */
    List<AppTraffic> appList = new ArrayList<AppTraffic>();
    QtaguidStatsReader trafficStats;

    public AppTrafficCollector(Context appCtx) {
        this.packageManager = appCtx.getPackageManager();

        trafficStats = QtaguidStatsReader.getInstance();

        loadInstalledApps();
    }

    private List<AppTraffic> loadInstalledApps() {
        List<PackageInfo> packages = this.packageManager.getInstalledPackages(
                PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        // This snapshot only decides whether anything is listed: if readUidStats returns null, no
        // package is added and the list stays empty.
        HashMap<Integer, QtaguidStatsReader.UidTraffic> uidmaps = trafficStats.readUidStats();
        AppTraffic record = null;
        if (uidmaps != null) {
            String[] permissions = null;
            for (PackageInfo pi : packages) {
                permissions = pi.requestedPermissions;
                if (permissions != null && permissions.length > 0) {
                    for (String permission : permissions) {
                        if (Manifest.permission.INTERNET.equals(permission)) {
                            String packageName = pi.applicationInfo.packageName;
                            String appName = pi.applicationInfo.loadLabel(packageManager).toString();
                            Drawable icon = null;
                            int appUid = pi.applicationInfo.uid;
                            int appType = getAppType(pi.applicationInfo);

                            // The traffic counters start at 0 and stay there until updateTraffic
                            // finds a stats entry for this uid.
                            record = new AppTraffic(appName, packageName, icon, appType, appUid, 0L, 0L, 0L);
                            appList.add(record);
                        }
                    }
                }
            }
        }

        return appList;
    }

    public List<AppTraffic> updateTraffic() {
        HashMap<Integer, QtaguidStatsReader.UidTraffic> uidmaps = trafficStats.readUidStats();
        QtaguidStatsReader.UidTraffic ut = null;
        if (null != appList && appList.size() > 0) {
            for (AppTraffic appTraffic : appList) {
                // Apps whose uid has no entry in the snapshot keep the values from the previous
                // call.
                ut = uidmaps.get(appTraffic.getUid());
                if (ut != null) {

                    // The value stored as tx comes from the foreground byte count, and the value
                    // stored as rx comes from the background count.
                    long tx = ut.foregroundBytes;

                    long rx = ut.backgroundBytes;
                    // Integer division truncates: 1536 bytes becomes 1 KB and 1023 bytes becomes
                    // 0.
                    tx = tx / 1024;
                    rx = rx / 1024;
                    long all = tx + rx;

                    // A negative sum resets all three counters to 0 instead of storing negative
                    // values.
                    if (all < 0) {
                        appTraffic.setRxData(0l);
                        appTraffic.setTxData(0l);
                        appTraffic.setAllData(0l);
                    } else {
                        appTraffic.setRxData(rx);
                        appTraffic.setTxData(tx);
                        appTraffic.setAllData(all);
                    }
                }

            }

        } else {
            return appList;
        }

        return appList;

    }

    /**
     * The checks run in order, so FLAG_SYSTEM together with FLAG_UPDATED_SYSTEM_APP gives 0, while
     * FLAG_SYSTEM alone gives 1.
     */
    protected int getAppType(ApplicationInfo packageInfo) {
        if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            // Updated system application counts like a third party one
            return 0;
        }
        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            // Third party application
            return 0;
        }
        // Preinstalled system application
        return 1;
    }
}
