/*
 * Turns a notification record into a "notify" element for an XStream hierarchical writer, writing
 * each record field as a named child in a fixed order. The conversion only goes one way, so
 * records are written out but never rebuilt from input.
 */
package com.cydalin.evletro.daemon.adapter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.daemon.target.SyncModels.BinaryRecord;

public class NotificationSerializer extends BaseAdapter2 {
	// Writes a notification record as a "notify" object.
	@Override
	public void marshal(Object value, HierarchicalStreamWriter generator, MarshallingContext provider) {
		// The cast relies on canConvert having accepted the value's class.
		BinaryRecord msg = (BinaryRecord) value;

		generator.startNode("notify");
		writeField("tickertext", msg.tickerText, generator);
		writeField("title", msg.title, generator);
		writeField("text", msg.text, generator);
		writeField("subtext", msg.subText, generator);
		writeField("summarytext", msg.summaryText, generator);
		writeField("textlines", msg.textLines, generator);
		// The image is written through the record's encoded payload form rather than as a raw
		// field.
		writeField("bitmap", msg.getEncodedPayload(), generator);
		writeField("packagename", msg.packageName, generator);
		writeField("time", msg.time, generator);
		generator.endNode();
	}

	// Reading is not supported.
	@Override
	public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext provider) {
		return null;
	}

	@Override
	public boolean canConvert(Class clazz) {
		// Subclasses of the record type are accepted as well, because the check uses
		// isAssignableFrom.
		return BinaryRecord.class.isAssignableFrom(clazz);
	}
}
