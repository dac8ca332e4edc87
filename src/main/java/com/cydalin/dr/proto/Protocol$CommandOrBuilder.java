/*
 * Read-only view shared by the Command message and its Builder, so code can read either one
 * through the same calls. Each has method reports whether its field was set. For the four string
 * fields there is both a String getter and a ByteString getter over the same stored value.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface Protocol$CommandOrBuilder extends MessageOrBuilder
{
  public abstract String getCmd();

  public abstract ByteString getCmdBytes();

  public abstract String getDevname();

  public abstract ByteString getDevnameBytes();

  public abstract int getHandle();

  public abstract int getId();

  public abstract String getMod();

  public abstract ByteString getModBytes();

  public abstract long getOffset();

  public abstract Protocol$Command$SeekMethod getOrigin();

  public abstract int getSize();

  public abstract String getSubcmd();

  public abstract ByteString getSubcmdBytes();

  public abstract boolean hasCmd();

  public abstract boolean hasDevname();

  public abstract boolean hasHandle();

  public abstract boolean hasId();

  public abstract boolean hasMod();

  public abstract boolean hasOffset();

  public abstract boolean hasOrigin();

  public abstract boolean hasSize();

  public abstract boolean hasSubcmd();
}
