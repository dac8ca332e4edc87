package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Toggle;

public class DaemonRootConverter extends BaseSerializer {

	@Override
	public void a(Object source, b.g.a.g.c_2 writer,
			b.g.a.e.h_2 context) {
		Toggle ver = (Toggle) source;
		writer.a("daemonroot");
		{
			writeField("isroot", String.valueOf(ver.enabled), writer);
		}
		writer.a();
	}

	@Override
	public boolean a(Class<?> type) {
		return Toggle.class.isAssignableFrom(type);
	}

	@Override
	public Object a(b.g.a.g.b_2 reader,
			b.g.a.e.i_2 context) {
		return null;
	}

}
