package com.cydalin.evletro.daemon.adapter;

import android.util.Log;

import com.d.a.a.h;
import com.d.a.a.i;
import com.d.a.c.b_2;
import com.d.a.c.c;
import com.cydalin.evletro.daemon.target.SyncModels.ToggleState;

public class MirrorCodec extends BaseAdapter2
{
  @Override
  public boolean a(Class<?> type)
  {
    // Accepts ToggleState and any subclass of it.
    return ToggleState.class.isAssignableFrom(type);
  }

  @Override
  public Object a(b_2 reader, i context)
  {
    ToggleState toggleState = new ToggleState();
    while (reader.a())
    {
      reader.b();
      String nodeName = reader.d();
      String nodeValue = reader.e();
      // Both numeric settings go through Integer.parseInt, so a missing or non-numeric value
      // throws NumberFormatException out of the read.
      if ("set_screen_always_light".equals(nodeName))
        toggleState.setScreenAlwaysLight(Integer.parseInt(nodeValue));
      else if ("adjust_screen_brightness".equals(nodeName))
        toggleState.setScreenBrightness(Integer.parseInt(nodeValue));
      else if ("start_screen_record".equals(nodeName))
        Log.d("good", "----------------------");
      reader.c();
    }
    return toggleState;
  }

  @Override
  public void a(Object value, c writer, h context)
  {
    if (value != null)
    {
      ToggleState toggleState = (ToggleState)value;
    }
  }
}
