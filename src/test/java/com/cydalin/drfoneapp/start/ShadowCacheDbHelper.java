// The host's part for com.cydalin.evletro.filescan.CacheDbHelper (welcome's copy of the clean database), as
// ShadowDatabaseUtil is for util.DatabaseUtil: the device's path of the app's databases folder,
// /data/data/<package>/databases, is mapped to the folder this host gives the app (Context.getDatabasePath's
// folder). Everything else runs as written. Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.content.Context;

import com.cydalin.evletro.filescan.CacheDbHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CacheDbHelper.class)
public class ShadowCacheDbHelper {

    @Implementation
    protected static String getDatabasesDir(Context context) {
        return context.getDatabasePath("cache.db").getParent();
    }
}
