/*
 * Reads mirror settings into a ToggleState: the screen-always-light and brightness children are
 * parsed as integers, and other children, including start_screen_record, set no field.
 */
package com.cydalin.evletro.daemon.adapter;

import android.util.Log;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.daemon.target.SyncModels.ToggleState;

public class MirrorCodec extends BaseAdapter2
{
  @Override
  public boolean canConvert(Class type)
  {
    // Accepts ToggleState and its subclasses.
    return ToggleState.class.isAssignableFrom(type);
  }

  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
  {
    ToggleState toggleState = new ToggleState();
    while (reader.hasMoreChildren())
    {
      reader.moveDown();
      String nodeName = reader.getNodeName();
      String nodeValue = reader.getValue();
      // Integer.parseInt throws NumberFormatException for non-numeric text such as "on"; it is not
      // caught here, so it ends the read.
      if ("set_screen_always_light".equals(nodeName))
        toggleState.setScreenAlwaysLight(Integer.parseInt(nodeValue));
      else if ("adjust_screen_brightness".equals(nodeName))
        toggleState.setScreenBrightness(Integer.parseInt(nodeValue));
      else if ("start_screen_record".equals(nodeName))
        Log.d("good", "----------------------");
      reader.moveUp();
    }
    return toggleState;
  }

  @Override
  public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context)
  {
    if (value != null)
    {
      ToggleState toggleState = (ToggleState)value;
    }
  }
}
