package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.filebrowser.DataModels;

public class ScreenSettingProvider extends BaseSerializer {

	
	public ScreenSettingProvider() {
		
	}

	// Screen settings are only read; nothing is written for them.
	@Override
	public void serialize(Object object, c_2 writer, h_2 context) {
		if(object == null) return;
		DataModels.FlagRecord s = (DataModels.FlagRecord) object;
	}


	@Override
	public Object parse(b_2 reader, i_2 context) {
		DataModels.FlagRecord e = new DataModels.FlagRecord();
		while (reader.b()) {
			reader.e();
			String name = reader.c();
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
			reader.a();
		}
		return e;
	}

	@Override
	public boolean accepts(Class<?> type) {
		// Subclasses of FlagRecord are accepted too.
		return  DataModels.FlagRecord.class.isAssignableFrom(type);
	}
}
