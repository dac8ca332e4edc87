// The host's part for com.cydalin.evletro.util.DatabaseUtil: the code names the app's databases folder by the
// device's path, /data/data/<package>/databases, which on a device is the app's own data folder. On this host
// the app's data folder is elsewhere (Robolectric's), and /data/data does not exist, so that one path is
// mapped to the folder the host gives the app (Context.getDatabasePath's folder). Everything else in
// DatabaseUtil runs as written. Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.content.Context;

import com.cydalin.evletro.util.DatabaseUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DatabaseUtil.class)
public class ShadowDatabaseUtil {

    @Implementation
    protected static String getDatabasesDir(Context context) {
        return context.getDatabasePath("cache.db").getParent();
    }
}
