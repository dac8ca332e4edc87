package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.CallItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ContactGroupConverter extends BaseSerializer {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		CallItem call = (CallItem) source;

		writer.startNode("contactgroup");
		try {
			writeBaseEntity(call, writer);
			writeField("name", call.number, writer);
			writeField("note", call.direction, writer);
			writeField("systemid", call.duration, writer);
			writeField("accountname", call.name, writer);
			writeField("accounttype", call.phone, writer);
			writeField("sourceid", call.email, writer);
			writeField("version", call.note, writer);
			writeField("dirty", call.extra, writer);
		} catch (Exception e) {
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {

		CallItem call = new CallItem();
		readBaseEntity(reader, call);

		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();
			String value = reader.getValue();

			if ("id".equals(node)) {
				call.setId(value);
			} else if ("name".equals(node)) {
				call.number = value;
			} else if ("note".equals(node)) {
				call.direction = value;
			} else if ("systemid".equals(node)) {
				call.duration = value;
			} else if ("accountname".equals(node)) {
				call.name = value;
			} else if ("accounttype".equals(node)) {
				call.phone = value;
			} else if ("sourceid".equals(node)) {
				call.email = value;
			} else if ("version".equals(node)) {
				call.note = value;
			} else if ("dirty".equals(node)) {
				call.extra = value;
			}

			reader.moveUp();
		}

		return call;
	}

	@Override
	public boolean canConvert(Class type) {
		return CallItem.class.isAssignableFrom(type);
	}

}
