/*
 * Thin wrapper over android.util.Log under one tag. Every message gets a local-time prefix, and
 * all output is gated by the compile-time LOGD flag.
 */
package com.cydalin.evletro.daemon.util;

import android.text.format.Time;
import android.util.Log;

public class Logger {

  private final static boolean LOGD = true;
  private final static String TAG = "EvleTro";


  public static void info(String msg) {
    if (LOGD) {
      Log.i(TAG, timestamp() + " " + msg);
    }
  }

  public static void verbose(String msg) {
    if (LOGD) {
      Log.v(TAG, timestamp() + " " + msg);
    }
  }

  public static void error(String msg) {
    if (LOGD) {
      Log.e(TAG, timestamp() + " " + msg);
    }
  }

  public static void warn(String msg) {
    if (LOGD) {
      Log.w(TAG, timestamp() + " " + msg);
    }
  }

  /**
   * Builds "msg:ExceptionSimpleName-exceptionMessage". If the exception has no message, the text
   * "null" is appended.
   */
  public static void logException(String msg, Exception ex) {
    String msg_ex = msg + ":" + ex.getClass().getSimpleName() + "-" + ex.getMessage();
    if (LOGD) {
      logDebug(Log.ERROR, timestamp() + " " + msg_ex);
    }
  }

  private static void logDebug(int level, String msg) {
    Log.d(TAG, timestamp() + " " + msg);
  }

  /**
   * Time.month is zero-based, hence the +1. Year, month and day are not padded, the clock fields
   * are padded to two digits, and the result ends with a space.
   */
  private static String timestamp() {
    Time now = new Time();
    now.setToNow();
    return String.format("%d:%d:%d %02d:%02d:%02d ", now.year, now.month + 1, now.monthDay,
        now.hour, now.minute, now.second);
  }
}
