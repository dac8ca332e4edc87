/*
 * Converts sound settings to a soundsetting element with call, SMS and alarm ringtone children.
 * Reading copies those three children back into a new TSoundsetting.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.ISoundsetting;
import com.evletro.mobile.target.struct.impl.TSoundsetting;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class SoundsettingConverter extends BaseConverter {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		ISoundsetting soundsetting = (ISoundsetting) source;
		writer.startNode("soundsetting");
			insertNode("callringtone", soundsetting.getCallringtone(), writer);
			insertNode("smsringtone", soundsetting.getSmsringtone(), writer);
			insertNode("alarmringtone", soundsetting.getAlarmringtone(), writer);
		writer.endNode();
		
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		ISoundsetting soundsetting = new TSoundsetting();
		String nodename;
		// Each child's text is read and matched by name. Unknown children are consumed and
		// ignored, and a missing child leaves that ringtone unset on the new object.
		while(reader.hasMoreChildren()){
			reader.moveDown();
			nodename = reader.getNodeName();
			String value = reader.getValue();
			if("callringtone".equals(nodename)){
				soundsetting.setCallringtone(value);
			}else if("smsringtone".equals(nodename)){
				soundsetting.setSmsringtone(value);
			}else if("alarmringtone".equals(nodename)){
				soundsetting.setAlarmringtone(value);
			}
			reader.moveUp();
		}
		return soundsetting;
	}

	@Override
	public boolean canConvert(Class type) {
		// Accepts any class implementing ISoundsetting.
		return ISoundsetting.class.isAssignableFrom(type);
	}

}
