package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Alias;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DaemonConverter extends BaseSerializer {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Alias ver = (Alias) source;
		writer.startNode("daemon");
		{
			writeField("versionname", ver.alias, writer);
			writeField("versioncode", ver.address, writer);
		}
		writer.endNode();
	}

	@Override
	public boolean canConvert(Class type) {
		return Alias.class.isAssignableFrom(type);
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		return null;
	}

}
