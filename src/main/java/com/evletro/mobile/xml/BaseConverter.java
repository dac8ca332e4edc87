package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.Item;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * Shared helpers for writing text nodes and wrapped item lists, and for reading such lists back.
 */
public abstract class BaseConverter implements Converter {
	protected void insertNode(String name, String value, HierarchicalStreamWriter writer) {
		// Null, empty or whitespace-only values produce no element at all, so readers see the
		// element as absent rather than empty.
		if(value != null && value.trim().length() > 0) {
			writer.startNode(name);
			writer.setValue(value);
			writer.endNode();
		}
	}
	
	protected void insertItems(Item[] items, String nodeName, ItemConverter itemConverter,
			           HierarchicalStreamWriter writer, MarshallingContext context) {
		// A null or empty array writes no wrapper element.
		if(items != null && items.length > 0) {
			writer.startNode(nodeName);
			for(Item item : items) {
				context.convertAnother(item, itemConverter);
			}
			writer.endNode();
		}
	}
	
	/**
	 * Returns null, not an empty array, when the current node has no children.
	 */
	protected Item[] converteItem(HierarchicalStreamReader reader,
			UnmarshallingContext context, final ItemConverter itemConverter) {
		Item[] items = null;
		ArrayList<Item> array = null;
		
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			
			if(array == null) {
				array = new ArrayList<Item>();
			}
			
			// Each child goes through the given itemConverter; null results are dropped.
			Object result = context.convertAnother(null, Item.class, itemConverter);
			if(result != null) {
				array.add((Item)result);
			}
			reader.moveUp();
		}
		
		if(array != null) {
			items = array.toArray(new Item[0]);
		}
		
		return items;
	}
}
