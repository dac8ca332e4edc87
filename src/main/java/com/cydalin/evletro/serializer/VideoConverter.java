package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.ChangeRecord;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class VideoConverter extends BaseSerializer {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		ChangeRecord cr = (ChangeRecord) source;
		writer.startNode("video");
		{
			writer.addAttribute("id", cr.getId());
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
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		ChangeRecord cr = new ChangeRecord();

		cr.setId(reader.getAttribute("id"));
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();

			if ("name".equals(node)) {
				cr.name = reader.getValue();
			} else if ("path".equals(node)) {
				cr.type = reader.getValue();
			} 
			reader.moveUp();
		}
		return cr;
	}

	@Override
	public boolean canConvert(Class type) {
		return ChangeRecord.class.isAssignableFrom(type);
	}

}
