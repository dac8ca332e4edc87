/*
 * Enum for the seek origin carried in Command's origin field. Each constant holds two numbers: its
 * position in the descriptor's value list (index) and its wire number (value). Parsing turns wire
 * numbers into constants through valueOf(int), and reflection turns descriptor values into
 * constants through the index.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum Protocol$Command$SeekMethod implements ProtocolMessageEnum
{
  /**
   * The first argument is the descriptor position and the second is the wire number, so SEEK_SET
   * sits at position 2 but is sent as 0.
   */
  SEEK_CUR(0, 1),
  SEEK_END(1, 2),
  SEEK_SET(2, 0);

  public static final int SEEK_CUR_VALUE = 1;
  public static final int SEEK_END_VALUE = 2;
  public static final int SEEK_SET_VALUE = 0;
  private static Internal.EnumLiteMap internalValueMap = new Internal.EnumLiteMap() {
    public Protocol$Command$SeekMethod findValueByNumber(int number){return Protocol$Command$SeekMethod.valueOf(number);}
};
  private static final Protocol$Command$SeekMethod[] VALUES = values();
  private final int index;
  private final int value;

  private Protocol$Command$SeekMethod(int index, int value){this.index = index;this.value = value;}
  
  public static final Descriptors.EnumDescriptor getDescriptor(){ return (Descriptors.EnumDescriptor)Protocol$Command.getDescriptor().getEnumTypes().get(0); }
  public static Internal.EnumLiteMap internalGetValueMap() { return internalValueMap; }

  /**
   * An unknown number gives null rather than an exception, and Command's parser tests for that
   * null to keep the number among its unknown fields.
   */
  public static Protocol$Command$SeekMethod valueOf(int number){
    Protocol$Command$SeekMethod method = null;
    switch (number) { 
    case 0: method = SEEK_SET; break;
    case 1: method = SEEK_CUR; break;
    case 2: method = SEEK_END; break;
    }
    
    return method;
  }

  public static Protocol$Command$SeekMethod valueOf(Descriptors.EnumValueDescriptor descriptor){
    if (descriptor.getType() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    // VALUES follows declaration order, which equals the index arguments 0, 1 and 2, so the
    // descriptor's index selects the matching constant.
    return VALUES[descriptor.getIndex()];
  }

  public final Descriptors.EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  public final int getNumber()
  {
    return this.value;
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
  }
}
