package com.cydalin.evletro.daemon.adapter;

import com.d.a.c.b_2;
import com.cydalin.evletro.daemon.target.SyncModels.BinaryRecord;

public class NotificationSerializer extends BaseAdapter2 {
	// Writes a notification record as a "notify" object.
	@Override
	public void write(Object value, com.d.a.c.c generator, com.d.a.a.h provider) {
		// The cast throws ClassCastException for any other type; supports() admits only
		// BinaryRecord and its subclasses.
		BinaryRecord msg = (BinaryRecord) value;

		generator.a("notify");
		writeField("tickertext", msg.tickerText, generator);
		writeField("title", msg.title, generator);
		writeField("text", msg.text, generator);
		writeField("subtext", msg.subText, generator);
		writeField("summarytext", msg.summaryText, generator);
		writeField("textlines", msg.textLines, generator);
		// The bitmap key carries the record's encoded payload, not a raw field.
		writeField("bitmap", msg.getEncodedPayload(), generator);
		writeField("packagename", msg.packageName, generator);
		writeField("time", msg.time, generator);
		generator.a();
	}

	// Reading is not supported.
	@Override
	public Object read(b_2 parser, com.d.a.a.i provider) {
		return null;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return BinaryRecord.class.isAssignableFrom(clazz);
	}
}
