package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.CallItem;

public class ContactGroupConverter extends BaseSerializer {

	@Override
	public void a(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) {
		CallItem call = (CallItem) source;

		writer.a("contactgroup");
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
			writer.a();
		}
	}

	@Override
	public Object a(b.g.a.g.b_2 reader,
			b.g.a.e.i_2 context) {

		CallItem call = new CallItem();
		readBaseEntity(reader, call);

		while (reader.b()) {
			reader.e();
			String node = reader.c();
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

			reader.a();
		}

		return call;
	}

	@Override
	public boolean a(Class<?> type) {
		return CallItem.class.isAssignableFrom(type);
	}

}
