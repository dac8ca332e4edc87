package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.ChangeRecord;

public class VideoConverter extends BaseSerializer {

	@Override
	public void a(Object source, b.g.a.g.c_2 writer,
			b.g.a.e.h_2 context) {
		ChangeRecord cr = (ChangeRecord) source;
		writer.a("video");
		{
			writer.a("id", cr.getId());
			writeField("name", cr.name, writer);
			writeField("path", cr.type, writer);
			writeField("mimetype", cr.source, writer);
			writeIdValue(cr.oldValue, cr.newValue, "folder", writer);
			writeField("size", cr.value, writer);
			writeField("filesize", cr.modifiedTime, writer);
			writeField("duration", cr.remote, writer);
			writeField("resolution", cr.local, writer);
			writeField("addtime", cr.label, writer);
			writeField("lastmodified", cr.extra, writer);
		}
		writer.a();
	}

	@Override
	public Object a(b.g.a.g.b_2 reader,
			b.g.a.e.i_2 context) {
		ChangeRecord cr = new ChangeRecord();

		cr.setId(reader.a("id"));
		while (reader.b()) {
			reader.e();
			String node = reader.c();

			if ("name".equals(node)) {
				cr.name = reader.getValue();
			} else if ("path".equals(node)) {
				cr.type = reader.getValue();
			} 
			reader.a();
		}
		return cr;
	}

	@Override
	public boolean a(Class<?> type) {
		return ChangeRecord.class.isAssignableFrom(type);
	}

}
