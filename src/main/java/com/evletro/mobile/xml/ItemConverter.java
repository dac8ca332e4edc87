/*
 * Converts an Item to and from an item element. The key goes into a name attribute, id and oldid
 * become optional attributes, and the value is the element text. The displayName flag, true by
 * default, decides whether the name attribute is written and whether a valueless item is written
 * at all. Reading restores id, name and value but not oldid.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.Item;
import com.evletro.mobile.target.struct.impl.TItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ItemConverter extends BaseConverter {

	private boolean displayName = true;

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		Item item = (Item)obj;
		// With displayName off, an item whose value is null produces no element. With it on, such
		// an item still yields an empty item element.
		if (!displayName && item.getValue() == null) {
			return;
		}
		writer.startNode("item");
			if (displayName && item.getKey() != null) {
				writer.addAttribute("name", item.getKey());
			}
			if (item.getId() != null) {
				writer.addAttribute("id", item.getId());
			}
			if (item.getOldId() != null) {
				writer.addAttribute("oldid", item.getOldId());
			}
			if (item.getValue() != null) {
				writer.setValue(item.getValue());
			}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Item item = new TItem();
		item.setId(reader.getAttribute("id"));
		item.setKey(reader.getAttribute("name"));
		item.setValue(reader.getValue());
		return item;
	}

	@Override
	public boolean canConvert(Class totype) {
		return Item.class.isAssignableFrom(totype);
	}


	public boolean isDisplayName() {
		return displayName;
	}

	public void setDisplayName(boolean displayName) {
		this.displayName = displayName;
	}

}
