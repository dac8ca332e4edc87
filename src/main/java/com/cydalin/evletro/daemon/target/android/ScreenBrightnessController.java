/*
 * Lowers the system screen brightness on demand and keeps the screen awake, for use through
 * ScreenController. setBrightnessAdjust(true) saves the current brightness mode and level, forces
 * manual mode and writes level 2 out of 255. setBrightnessAdjust(false) puts the saved values
 * back, but only after an override was recorded. setAlwaysLight creates and acquires one full wake
 * lock, keeps it in a field, and releases it on a later false call. Every brightness write also
 * starts AdjustLightActivity with the level as a fraction of 255.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import com.cydalin.evletro.AdjustLightActivity;
import com.cydalin.evletro.core.filebrowser.ScreenController;

public class ScreenBrightnessController implements ScreenController
{
  /**
   * Set only after a manual override; a false call without an earlier true call changes nothing.
   */
  private boolean brightnessOverridden = false;
  private int originalBrightnessMode = 0;
  private int originalBrightness = 0;
  private PowerManager.WakeLock wakeLock;
  private final Context context;
  
  public ScreenBrightnessController(Context context) {
    this.context = context;
  }
  
  @Override
  public void setBrightnessAdjust(boolean manual) {
    if (manual) {
      // Saved so the restore can bring back automatic mode; a missing setting reads as 0, which is
      // manual mode.
      this.originalBrightnessMode = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode", 0);
      
      // Mode 0 is manual brightness, 1 is automatic.
      if (this.originalBrightnessMode != 0) {
        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", 0);
      }
      

      // readBrightness returns 0 if the setting cannot be read, and that 0 is what a later restore
      // would write.
      this.originalBrightness = readBrightness();
      // Level 2 on the 0–255 scale, so AdjustLightActivity receives 2/255 ≈ 0.0078.
      writeBrightness(2);
      this.brightnessOverridden = true;
    }
    else if (this.brightnessOverridden) { writeBrightness(this.originalBrightness);
      // Only automatic mode needs restoring, since a saved mode of 0 already matches the forced
      // manual mode.
      if (this.originalBrightnessMode == 1) {
        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", 1);
      }
      
      this.brightnessOverridden = false;
    }
  }
  
  @Override
  public void setAlwaysLight(boolean on) {
    PowerManager powerManager;
    if (on) {
      // A second true call while the field is set does nothing, so this object holds at most one
      // lock.
      if (this.wakeLock == null) {
        powerManager = (PowerManager)this.context.getSystemService("power");
        // FULL_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP
        PowerManager.WakeLock partialLock = powerManager
          .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "EvleTroMirror_screen_wake_lock");
        if (!partialLock.isHeld()) {
          partialLock.acquire();
        }
        this.wakeLock = partialLock;
      }
    }
    else if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }
  
  private int readBrightness()
  {
    int result = 0;
    ContentResolver resolver = this.context.getContentResolver();
    try {
      result = Settings.System.getInt(resolver, "screen_brightness");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  
  private void writeBrightness(int brightness) {
    // Writes the setting, notifies observers of that setting's URI, then starts
    // AdjustLightActivity with the level scaled to 0.0–1.0, e.g. 255 gives 1.0.
    Uri uri = Settings.System.getUriFor("screen_brightness");
    ContentResolver resolver = this.context.getContentResolver();
    Settings.System.putInt(resolver, "screen_brightness", brightness);
    resolver.notifyChange(uri, null);
    try {
      Intent intent = new Intent();
      intent.setClass(this.context, AdjustLightActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle b = new Bundle();
      b.putFloat("brightness", brightness / 255.0F);
      intent.putExtras(b);
      String str = "MirrorManager.setScreenBrightness = " + brightness;

      // A failure to start the activity is caught and printed, and the setting written above stays
      // in place.
      this.context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
