/*
 * Read-only view shared by the Result message and its Builder. The path methods read the repeated
 * list by index, by count or as a whole. The has methods cover every field except path, whose
 * presence is shown by its count.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface Protocol$ResultOrBuilder extends MessageOrBuilder
{
  public abstract int getCode();

  public abstract ByteString getData();

  public abstract int getHandle();

  public abstract int getId();

  public abstract String getPath(int index);

  public abstract ByteString getPathBytes(int index);

  public abstract int getPathCount();

  public abstract List<String> getPathList();

  public abstract long getPos();

  public abstract long getSize();

  public abstract boolean hasCode();

  public abstract boolean hasData();

  public abstract boolean hasHandle();

  public abstract boolean hasId();

  public abstract boolean hasPos();

  public abstract boolean hasSize();
}
