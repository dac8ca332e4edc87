/*
 * Controls the screen while mirroring through two toggles. setMuted(true) acquires a full wake
 * lock that also turns the screen on, and setMuted(false) releases it. setVibrate(true) saves the
 * system brightness mode and level, forces manual mode and dims the level to 2, and
 * setVibrate(false) restores both. The wakeLock field and the brightnessAdjusted flag make
 * repeated enable calls no-ops and make disable calls without a prior enable do nothing. Each
 * brightness write also launches AdjustLightActivity with the level scaled to 0–1.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.cydalin.evletro.AdjustLightActivity;
import com.cydalin.evletro.daemon.target.DeviceTarget.ToggleControl;

/**
 * Screen wake lock and brightness control used while mirroring.
 */

public class MirrorScreenManager implements ToggleControl {

  private Context context;
  /**
   * Non-null from the enabling call until a release while the lock is held.
   */
  private PowerManager.WakeLock wakeLock;
  /**
   * Keeps a second dimming call from overwriting the saved originals with the already-dimmed
   * values.
   */
  private boolean brightnessAdjusted = false;
  private int originalBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
  private int originalBrightness = 0;
  

  public MirrorScreenManager(Context context) {
      this.context = context;
  }
  
  @Override
  public void setMuted(boolean mute) {
	    if (mute) {
              Log.v("EvleTroMirror", "MirrorManager.setScreenWakeLock:enable screen wake lock");
	        // A lock already stored here means an earlier call acquired it, so nothing is done.
	        if (wakeLock == null) {
	        	PowerManager pm = (PowerManager) context
								.getSystemService(Context.POWER_SERVICE);
	        	
	            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
	                    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
	                    "EvleTroMirror_screen_wake_lock");
	            if (!mWakeLock.isHeld()){
                  Log.v("EvleTroMirror", "MirrorManager.setScreenWakeLock:acquire");
	            	mWakeLock.acquire();
	            }
	            wakeLock = mWakeLock;
	          }
	    } else {
	      // The lock is released, and the field cleared, only while the lock is still held.
	      if (wakeLock != null && wakeLock.isHeld()) {
              Log.v("EvleTroMirror", "MirrorManager.setScreenWakeLock:release");
	        wakeLock.release();
	        wakeLock = null;
	      }
	    }
	  }
  
  @Override
  public void setVibrate(boolean vibrate) {
	    if (vibrate) {
	        if (brightnessAdjusted) {
	          return;
	        }
	        originalBrightnessMode = Settings.System.getInt(context
	            .getContentResolver(),
	            Settings.System.SCREEN_BRIGHTNESS_MODE,
	            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	        // Automatic mode is switched off first so the fixed level written next applies. The
	        // saved mode decides whether restoring turns it back on.
	        if (originalBrightnessMode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
	          // set to manual mode.
	          Settings.System.putInt(context.getContentResolver(),
	              Settings.System.SCREEN_BRIGHTNESS_MODE,
	              Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	        }
	      originalBrightness = readScreenBrightness();
	      // 2 on the 0–255 scale reaches the activity as 2/255, about 0.008.
	      writeScreenBrightness(2);
	      brightnessAdjusted = true;
	    } else {
	      if (brightnessAdjusted) {
	        writeScreenBrightness(originalBrightness);
	          // Only automatic mode needs restoring, because a manual mode was never changed.
	          if (originalBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
	            Settings.System.putInt(context.getContentResolver(),
	                Settings.System.SCREEN_BRIGHTNESS_MODE,
	                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	          }
	        brightnessAdjusted = false;
	      }
	    }
	  }
	  
	  /**
	   * getInt without a default throws when the setting is missing. The stack trace is printed
	   * and 0 is returned, and restoring later writes that 0 back.
	   */
	  private int readScreenBrightness() {
	    int brightness = 0;
	    ContentResolver resolver = context.getContentResolver();
	    try {
	      brightness = android.provider.Settings.System
	            .getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return brightness;
	  }

	  /**
	   * Writes the setting, notifies observers of its URI, then starts AdjustLightActivity with
	   * the level divided by 255, so 128 becomes about 0.502. FLAG_ACTIVITY_NEW_TASK is needed to
	   * start an activity from a non-Activity context. A failed launch is printed and ignored
	   * after the setting is already written.
	   */
	  private void writeScreenBrightness(int brightness) {
	    Uri uri = android.provider.Settings.System
	        .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	    ContentResolver resolver = context.getContentResolver();
	    android.provider.Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
	        brightness);
	    resolver.notifyChange(uri, null);
      try
      {
        Intent intent = new Intent();
        intent.setClass(context, AdjustLightActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        float nBrigntness = brightness / 255.0f;
        b.putFloat("brightness", nBrigntness);
        intent.putExtras(b);
        Log.v("EvleTroMirror", "MirrorManager.setScreenBrightness = " + brightness);
        context.startActivity(intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
	  }
}
