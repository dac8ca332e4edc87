/*
 * Implements the Marker interface with no behaviour of its own and ignores the Context passed to
 * its constructor.
 */
package com.cydalin.evletro.daemon.target.android;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydalin.evletro.filebrowser.Marker;

@SuppressLint({"NewApi"})
public class NoOpTarget
  implements Marker
{
  public NoOpTarget(Context context) {}
}
