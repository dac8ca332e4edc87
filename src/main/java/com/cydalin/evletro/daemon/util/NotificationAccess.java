/*
 * Checks whether this app's notification-reading service is enabled and opens the system screen
 * where the user can enable it. Both methods split at API 18. Below it, the check uses
 * accessibility services and the settings screen is accessibility. From 18 on, both use
 * notification listener access.
 */
package com.cydalin.evletro.daemon.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class NotificationAccess {

  /**
   * Reads the secure setting as a single string and matches the service class name by substring. A
   * null setting counts as not enabled.
   */
  public static boolean isNotificationListenerEnabled(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      String enabledNotificationListeners =
          Settings.Secure.getString(context.getContentResolver(),
              "enabled_accessibility_services");

      if (enabledNotificationListeners != null
          && enabledNotificationListeners.contains("com.cydalin.evletro.NotificationFetcherService")) {
        return true;
      }
    } else {
      String enabledNotificationListeners =
          Settings.Secure.getString(context.getContentResolver(),
              "enabled_notification_listeners");
      if (enabledNotificationListeners != null
          && enabledNotificationListeners.contains("com.cydalin.evletro.MGNotificationListenerService")) {
        return true;
      }
    }
    return false;
  }

  public static void openNotificationSettings(Context context) {
    // Greater than JELLY_BEAN_MR1 means API 18 or higher, the same split as the check above.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      // NEW_TASK is required for starting an activity from a non-Activity context such as a
      // service.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
