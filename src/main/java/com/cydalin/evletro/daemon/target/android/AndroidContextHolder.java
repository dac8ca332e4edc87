/*
 * Stores the Android Context given to its constructor in a private field and implements the Marker
 * interface.
 */
package com.cydalin.evletro.daemon.target.android;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydalin.evletro.filebrowser.Marker;

@SuppressLint("NewApi")
public class AndroidContextHolder implements Marker {
  private Context context;

  public AndroidContextHolder(Context context) {
    this.context = context;
  }
}
