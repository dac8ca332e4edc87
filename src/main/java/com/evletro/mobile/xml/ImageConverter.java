/*
 * Converts an IMediaItem.IImage to and from an image element whose children are id, name, size,
 * path, source and addtime. Writing emits all six. Reading builds a TMediaItem.TImage and restores
 * only id, name, path and source, so size and addtime do not survive a round trip. IqCmdConverter
 * uses it for image targets in both directions.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ImageConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IMediaItem.IImage image = (IMediaItem.IImage)obj;
		writer.startNode("image");
		try {
			insertNode("id", String.valueOf(image.getId()), writer);
			insertNode("name", image.getName(), writer);
			insertNode("size", String.valueOf(image.getSize()), writer);
			insertNode("path", image.getPath(), writer);
			insertNode("source", image.getSource(), writer);
			insertNode("addtime", String.valueOf(image.getAddtime()), writer);
		} catch (Exception e) {
			// A failure while writing is swallowed, and the finally block still closes the image
			// element around the children already written.
			return;
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		IMediaItem.IImage image = new TMediaItem.TImage();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String name = reader.getNodeName();
			String value = reader.getValue();
			if ("id".equals(name)) {
				// Long.valueOf throws NumberFormatException on a non-numeric or empty id, and
				// nothing here catches it.
				image.setId(Long.valueOf(value));
			} else if ("name".equals(name)) {
				image.setName(value);
			} else if ("path".equals(name)) {
				image.setPath(value);
			} else if ("source".equals(name)) {
				image.setSource(value);
			}
			// Each child is left again even when its name is unknown, which keeps the reader at
			// the image level for the next hasMoreChildren check.
			reader.moveUp();
		}
		return image;
	}

	@Override
	public boolean canConvert(Class type) {
		return IMediaItem.IImage.class.isAssignableFrom(type);
	}

}
