package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels;

public class ScreenSettingProvider extends BaseSerializer {

	
	public ScreenSettingProvider() {
		
	}

	// Screen settings are only read; nothing is written for them.
	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		if(object == null) return;
		DataModels.FlagRecord s = (DataModels.FlagRecord) object;
	}


	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		DataModels.FlagRecord e = new DataModels.FlagRecord();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String name = reader.getNodeName();
			String value = reader.getValue();

			// Only these two names are stored. "start_screen_record" is matched but ignored, like
			// any unknown name.
			if ("set_screen_always_light".equals(name)) {
				// Integer.parseInt throws NumberFormatException for a missing or non-numeric
				// value, and nothing here catches it.
				e.setFlagA(Integer.parseInt(value));
			} else if ("adjust_screen_brightness".equals(name)) {
				e.setFlagB(Integer.parseInt(value));
			} else if ("start_screen_record".equals(name)) {
				
			}
			reader.moveUp();
		}
		return e;
	}

	@Override
	public boolean canConvert(Class type) {
		// Subclasses of FlagRecord are accepted too.
		return  DataModels.FlagRecord.class.isAssignableFrom(type);
	}
}
