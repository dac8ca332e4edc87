/*
 * Converts a TMediaScannerItem to and from a mediascanner element. Writing emits path, mimetype,
 * the new id, the new media type and the audio artist. Reading fills a fresh item from only path
 * and mimetype and ignores every other child. IqCmdConverter uses it to parse mediascanner query
 * targets and to write mediascanner response targets.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.impl.TMediaScannerItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class MediaScannerItemConverter extends BaseConverter {
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		TMediaScannerItem mediaScannerItem = (TMediaScannerItem)obj;
		writer.startNode("mediascanner");
		try {
			insertNode("path", mediaScannerItem.getPath(), writer);
			insertNode("mimetype", mediaScannerItem.getMimeType(), writer);
			insertNode("id", String.valueOf(mediaScannerItem.getNewId()), writer);
			insertNode("mediatype", mediaScannerItem.getNewMediaType(), writer);
			insertNode("artist", mediaScannerItem.getAudioArtist(), writer);
		} catch (Exception e) {
			return;
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		TMediaScannerItem mediaScannerItem = new TMediaScannerItem();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String name = reader.getNodeName();
			String value = reader.getValue();
			if ("path".equals(name)) {
				mediaScannerItem.setPath(value);
			} else if ("mimetype".equals(name)) {
				mediaScannerItem.setMimeType(value);
			}
			reader.moveUp();
		}
		return mediaScannerItem;
	}

	@Override
	public boolean canConvert(Class type) {
		return TMediaScannerItem.class.isAssignableFrom(type);
	}
}
