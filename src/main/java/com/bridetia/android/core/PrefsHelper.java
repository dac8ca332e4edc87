/*
 * Opens a single app-private SharedPreferences file by fixed name, so all callers share one
 * settings store.
 */
package com.bridetia.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bridetiaSettings", Context.MODE_PRIVATE);
    }
}
