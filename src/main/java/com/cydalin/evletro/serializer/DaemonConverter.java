package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Alias;

public class DaemonConverter extends BaseSerializer {

	@Override
	public void a(Object source, b.g.a.g.c_2 writer,
			b.g.a.e.h_2 context) {
		Alias ver = (Alias) source;
		writer.a("daemon");
		{
			writeField("versionname", ver.alias, writer);
			writeField("versioncode", ver.address, writer);
		}
		writer.a();
	}

	@Override
	public boolean a(Class<?> type) {
		return Alias.class.isAssignableFrom(type);
	}

	@Override
	public Object a(b.g.a.g.b_2 reader,
			b.g.a.e.i_2 context) {
		return null;
	}

}
