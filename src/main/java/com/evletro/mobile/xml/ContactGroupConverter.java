package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IContactGroup;
import com.evletro.mobile.target.struct.impl.TContactGroup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an IContactGroup as <contactgroup>, omitting blank text fields.
 */
public class ContactGroupConverter extends BaseConverter {

	@SuppressWarnings("unchecked")
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		IContactGroup cg = (IContactGroup) obj;
		writer.startNode("contactgroup");
		try {
			// oldid is only written; unmarshal does not read it back.
			if(cg.getOldId() != null) {
				writer.addAttribute("oldid", cg.getOldId());
			}
			insertNode("id", cg.getId(), writer);
			insertNode("name", cg.getName(), writer);
			// The tag "visiable" must match the read side's spelling exactly.
			insertNode("visiable", String.valueOf(cg.isVisiable()), writer);
			insertNode("note", cg.getNote(), writer);
			insertNode("systemid", cg.getSystemId(), writer);
		} catch(Exception e) {
			
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		IContactGroup cg = new TContactGroup();
		// The tests are independent ifs, but each tag name matches at most one of them.
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			final String name = reader.getNodeName();
			final String value = reader.getValue();
			if("id".equals(name)) {
				cg.setId(value);
			}
			if("name".equals(name)) {
				cg.setName(value);
			}
			if("visiable".equals(name)) {
				// Any text other than "true" (ignoring case) reads as false.
				cg.setVisiable(Boolean.valueOf(value));
			}
			if("note".equals(name)) {
				cg.setNote(value);
			}
			if("systemid".equals(name)) {
				cg.setSystemId(value);;
			}
			reader.moveUp();
		}
		return cg;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class cls) {
		return IContactGroup.class.isAssignableFrom(cls);
	}

}
