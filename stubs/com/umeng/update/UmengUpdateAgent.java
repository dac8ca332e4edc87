// Stand-in for the discontinued Umeng update SDK (not served): there is no update server, so update()
// answers the registered listener "no update" (status 1) on the main thread; everything else is a no-op.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    private static volatile UmengUpdateListener listener;

    private UmengUpdateAgent() {}

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(STATUS_NO_UPDATE, null));
    }
    public static void setUpdateListener(UmengUpdateListener l) { listener = l; }
    public static void setUpdateAutoPopup(boolean autoPopup) {}
    public static void setUpdateOnlyWifi(boolean onlyWifi) {}
    public static void setDeltaUpdate(boolean delta) {}
    public static void startDownload(Context context, UpdateResponse response) {}
}
