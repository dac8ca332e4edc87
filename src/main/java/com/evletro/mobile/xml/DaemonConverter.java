package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IDaemon;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Write-only: marshal emits <daemon> with version name and code, while unmarshal always returns
 * null.
 */
public class DaemonConverter extends BaseConverter {

	@SuppressWarnings("unchecked")
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IDaemon daemon = (IDaemon)obj;
		writer.startNode("daemon");
		// Blank version values are left out of the element.
		insertNode("versionname", daemon.getVersionName(), writer);
		insertNode("versioncode", daemon.getVersionCode(), writer);
		writer.endNode();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class cls) {
		return IDaemon.class.isAssignableFrom(cls);
	}

}
