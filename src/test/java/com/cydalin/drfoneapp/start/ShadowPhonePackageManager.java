// The host's part for the package manager's observer calls, on top of Robolectric's own package manager shadow:
// freeStorageAndNotify frees the apps' caches (their recorded cache sizes drop to 0) and calls the observer back, as
// the system does when it has freed what it can (Robolectric's does nothing, so a caller waiting on the observer
// waits for ever); getPackageSizeInfo calls the observer back with the package's sizes (empty ones for a package
// with none recorded) at once, from the calling thread as from a binder thread (Robolectric's posts it to the main
// looper, which a caller that waits on the main thread never lets run, and hands a null for an unrecorded package);
// getApplicationIcon gives every installed app an icon, as the system does (Robolectric's refuses the apps it was
// given no icon for).
// Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPhonePackageManager extends ShadowApplicationPackageManager {
    @RealObject
    private ApplicationPackageManager phone;

    @Implementation
    protected void freeStorageAndNotify(String volumeUuid, long idealStorageSize, IPackageDataObserver observer) {
        for (PackageStats stats : recorded().values()) {
            stats.cacheSize = 0;
        }
        try {
            if (observer != null) {
                observer.onRemoveCompleted(null, true);
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void freeStorageAndNotify(long idealStorageSize, IPackageDataObserver observer) {
        freeStorageAndNotify(null, idealStorageSize, observer);
    }

    @Implementation
    protected void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer)
            throws RemoteException {
        PackageStats stats = recorded().get(packageName);
        observer.onGetStatsCompleted(stats != null ? stats : new PackageStats(packageName), true);
    }

    /** Every installed app has an icon: the one set for it, else the one it loads (the system's default app icon). */
    @Implementation
    protected Drawable getApplicationIcon(String packageName) throws PackageManager.NameNotFoundException {
        try {
            return super.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return phone.getApplicationInfo(packageName, 0).loadIcon(phone);
        }
    }

    /** The package sizes Robolectric's package manager keeps (the tests set them through JobDevice.cacheSize). */
    @SuppressWarnings("unchecked")
    public static Map<String, PackageStats> recorded() {
        try {
            java.lang.reflect.Field map = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
            map.setAccessible(true);
            return (Map<String, PackageStats>) map.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
