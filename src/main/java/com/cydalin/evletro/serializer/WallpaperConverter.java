package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.Pair;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class WallpaperConverter extends BaseSerializer {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		Pair wallpaper = (Pair) source;
		writer.startNode("wallpaper");
		{
			writeField("data", wallpaper.second, writer);
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		Pair wallpaper = new Pair();

		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();
			String value = reader.getValue();

			if ("path".equals(node)) {
				wallpaper.first = value;
			} 

			reader.moveUp();
		}

		return wallpaper;
	}

	@Override
	public boolean canConvert(Class type) {
		return Pair.class.isAssignableFrom(type);
	}

}
