package com.cydalin.evletro.appslock;

import android.content.Context;

import com.cydalin.evletro.R;

import java.io.Serializable;

/**
 * A snapshot of the lock settings, read once through LockPrefs in the constructor; later
 * preference changes do not update an existing instance.
 */
public class LockSettings implements Serializable {
    public boolean enabled = true;
    public int lockType;
    public final String orientation;
    public final Boolean vibrate;
    public final String lockMessage;
    public final String background;
    public final String password;
    public final String pattern;
    public boolean patternStealth;
    public final boolean patternHideError;
    public int patternSize;
    

    public LockSettings(Context context) {
        LockPrefs prefs = new LockPrefs(context);
        lockType        = prefs.getLockType();
        orientation     = prefs.getString(R.string.pref_key_orientation);
        // getBooleanOrDefault never returns null, so the boxed vibrate is always set.
        vibrate         = prefs.getBooleanOrDefault(R.string.pref_key_vibrate, R.bool.pref_def_vibrate);
        lockMessage     = prefs.getString(R.string.pref_key_lock_message);
        background      = prefs.getString(R.string.pref_key_background, R.string.pref_def_background);

        // password and pattern are null when unset; per LockPrefs.getCurrentPassword, only the one
        // matching lockType is the active secret.
        password = prefs.getString(R.string.pref_key_password);

        pattern       = prefs.getString(R.string.pref_key_pattern);
        patternStealth   = prefs.getBooleanOrDefault(R.string.pref_key_pattern_stealth, R.bool.pref_def_pattern_stealth);
        patternHideError = prefs.getBooleanOrDefault(R.string.pref_key_pattern_hide_error, R.bool.pref_def_pattern_error_stealth);
        // Stored as a string and parsed; the string default resource is used if the value is
        // missing or non-numeric.
        patternSize      = prefs.getIntOrDefault(R.string.pref_key_pattern_size, R.string.pref_def_pattern_size);
    }
}
