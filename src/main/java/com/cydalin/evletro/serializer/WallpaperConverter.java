package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Pair;

public class WallpaperConverter extends BaseSerializer {

	@Override
	public void a(Object source, b.g.a.g.c_2 writer,
			b.g.a.e.h_2 context) {
		Pair wallpaper = (Pair) source;
		writer.a("wallpaper");
		{
			writeField("data", wallpaper.second, writer);
		}
		writer.a();
	}

	@Override
	public Object a(b.g.a.g.b_2 reader,
			b.g.a.e.i_2 context) {
		Pair wallpaper = new Pair();

		while (reader.b()) {
			reader.e();
			String node = reader.c();
			String value = reader.getValue();

			if ("path".equals(node)) {
				wallpaper.first = value;
			} 

			reader.a();
		}

		return wallpaper;
	}

	@Override
	public boolean a(Class<?> type) {
		return Pair.class.isAssignableFrom(type);
	}

}
