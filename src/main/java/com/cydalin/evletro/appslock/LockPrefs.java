/*
 * Reads and writes app-lock settings in two private preference files: a settings file keyed by
 * strings from resource ids, and a locked-apps file whose keys are locked package names. Instance
 * writes go to one pending editor, created lazily and shared by putValue and putDefault. Nothing
 * is stored until commit() applies that editor and drops it, so the next write starts a fresh one.
 * Getters fall back to resource defaults when a key is absent, and the static helpers smooth over
 * API-level differences for saving and for view backgrounds.
 */
package com.cydalin.evletro.appslock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cydalin.evletro.R;

import java.util.HashSet;
import java.util.Set;

public class LockPrefs {

    private SharedPreferences prefs;
    private Context context;
    private SharedPreferences.Editor pendingEditor;

    public LockPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.cydalin.evletro.appslock.default", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLockedAppsPrefs(Context context) {
    	return context.getSharedPreferences("com.cydalin.evletro.appslock.apps", Context.MODE_PRIVATE);
    }
    
    /**
     * Returns a new set holding every key in the locked-apps file, whatever value each key stores.
     */
    public static Set<String> getLockedPackages(Context context) {
    	SharedPreferences prefs = LockPrefs.getLockedAppsPrefs(context);
    	return new HashSet<String>(prefs.getAll().keySet());
    }
	
	@SuppressLint("NewApi")
	public static void commitEditor(SharedPreferences.Editor editor) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk < android.os.Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
	
	SharedPreferences.Editor getEditor() {
		if (pendingEditor == null) {
			pendingEditor = prefs.edit();
		}
		return pendingEditor;
	}

    /**
     * Accepts a String, Integer, Boolean, Float or Long; any other type, including null, throws
     * IllegalArgumentException. The returned editor is the shared pending one, so the value is
     * only staged.
     */
    public SharedPreferences.Editor putValue(int keyId, Object newValue) {
        String key = context.getString(keyId);
        if (key == null) {
            throw new IllegalArgumentException(
                    "No resource matched key resource id");
        }
        Log.d("", "putting (key=" + key + ")");
        SharedPreferences.Editor editor = getEditor();
        if (newValue instanceof String)
            editor.putString(key, (String) newValue);
        else if (newValue instanceof Integer)
            editor.putInt(key, (Integer) newValue);
        else if (newValue instanceof Boolean)
            editor.putBoolean(key, (Boolean) newValue);
        else if (newValue instanceof Float)
            editor.putFloat(key, (Float) newValue);
        else if (newValue instanceof Long)
            editor.putLong(key, (Long) newValue);
        else {
            throw new IllegalArgumentException("Unknown data type");
        }
        return editor;
    }

    public SharedPreferences.Editor putDefault(int keyId, int defaultValueResId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(context.getString(keyId),
                context.getString(defaultValueResId));
        return editor;
    }

    public String getString(int keyId) {
        return prefs.getString(context.getString(keyId), null);
    }

    public String getString(int keyId, int defaultValueResId) {
        String key = context.getString(keyId);
        // Falls back to the resource default only when the key is absent, not when the stored
        // string is empty.
        return prefs.contains(key) ? prefs.getString(key, null) : context
                .getString(defaultValueResId);
    }

    /**
     * Values are stored as strings and parsed here. A missing key (parseInt on null) or
     * non-numeric text such as "abc" is caught and yields null, while "4" yields 4.
     */
    Integer getInteger(int keyId) {
        Integer value = null;
        try {
            value = Integer.parseInt(getString(keyId));
        } catch (Exception e) {
        }
        return value;
    }

    public Integer getIntOrDefault(int keyId, int defaultValueKeyId) {
        Integer value = getInteger(keyId);
        // The default resource is itself a string and is parsed the same way, so a stored "x"
        // falls back to the parsed default.
        return value != null ? value : Integer.parseInt(context
                .getString(defaultValueKeyId));
    }

    public boolean getBooleanOrDefault(int keyId, int defaultValueKeyId) {
        Boolean value = getStoredBoolean(keyId);
        return value != null ? value : context.getResources().getBoolean(
                defaultValueKeyId);
    }

    /**
     * Returns null rather than false for an absent key, so getBooleanOrDefault can tell an unset
     * value from a false one.
     */
    private Boolean getStoredBoolean(int keyId) {
        String key = context.getString(keyId);
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    /**
     * Works even when nothing was staged, since getEditor creates an editor; clearing
     * pendingEditor afterwards makes later puts start a new one.
     */
    public void commit() {
        SharedPreferences.Editor editor = getEditor();
        commitEditor(editor);
        pendingEditor = null;
    }

    String getLockTypeValue() {
        String typeValue = getString(R.string.pref_key_lock_type,
                R.string.pref_def_lock_type);
        return typeValue;
    }

    public int getLockType() {
        int type;
        String typeValue = getLockTypeValue();
        // Maps the stored type string to a code: 1 for password, 2 for pattern and 0 for anything
        // else, including a default that matches neither.
        if (typeValue.equals(context
                .getString(R.string.pref_val_lock_type_password)))
            type = 1;
        else if (typeValue.equals(context
                .getString(R.string.pref_val_lock_type_pattern)))
            type = 2;
        else
            type = 0;
        return type;
    }

    String getCurrentPassword() {
        int type = getLockType();
        String password = null;
        // Type 0 has no secret, so the result is null and hasNoSecret reports true.
        switch (type) {
        case 1:
            password = getString(R.string.pref_key_password);
            break;
        case 2:
            password = getString(R.string.pref_key_pattern);
            break;
        default:
            break;
        }
        return password;
    }

    public boolean hasNoSecret() {
        String password = getCurrentPassword();
        return password == null || TextUtils.isEmpty(password);
    }
    
    public boolean hasNoHint() {
        String hint = getHint();
        boolean emptyHint = hint == null || TextUtils.isEmpty(hint);
        return emptyHint;
    }
    
    public String getHint() {
        return getString(R.string.pref_key_pswhint);
    }
    
    public String getHintQuestion() {
        return getString(R.string.pref_key_pswhint_question);
    }

	@SuppressLint({ "NewApi", "NewApi" })
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (view != null) {
			int sdk = android.os.Build.VERSION.SDK_INT;
			// Uses setBackgroundDrawable below API 16 and setBackground from 16 up; a null view is
			// ignored.
			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		}
	}
	
	public static ApplicationInfo getApplicationInfo(String packageName, Context context) {
        ApplicationInfo info = null;
        if (packageName != null && context != null) {
            try {
                // Returns null for a null package or context, or when the package is not
                // installed, since NameNotFoundException is swallowed.
                info = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) { }
        }
        return info;
    }
}
