package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Toggle;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DaemonRootConverter extends BaseSerializer {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Toggle ver = (Toggle) source;
		writer.startNode("daemonroot");
		{
			writeField("isroot", String.valueOf(ver.enabled), writer);
		}
		writer.endNode();
	}

	@Override
	public boolean canConvert(Class type) {
		return Toggle.class.isAssignableFrom(type);
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		return null;
	}

}
