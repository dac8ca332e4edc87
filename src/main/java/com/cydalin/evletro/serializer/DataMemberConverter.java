package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.TreeChange;
import com.cydalin.evletro.filebrowser.DataModels.TypedEntity;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import java.util.ArrayList;

public class DataMemberConverter extends BaseSerializer {
	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		TreeChange dmc = (TreeChange) source;
		writer.startNode("datamember");
		{
			writeBaseEntity(dmc, writer);
			if (dmc.type != null) {
				writeField("type", String.valueOf(dmc.type), writer);
			}
			writeField("source", dmc.parentId, writer);
			writeField("error", dmc.title, writer);
			writeField("pid", dmc.oldId, writer);
			writeField("ptext", dmc.newId, writer);
			writeDataMembers(dmc.children, "items", writer);
		}
		writer.endNode();
	}

	private void writeDataMembers(ArrayList<TypedEntity> dompanies,
			String itemName, HierarchicalStreamWriter writer) {
		if (dompanies == null || dompanies.size() == 0) {
			return;
		}
		writer.startNode(itemName);
		{
			for (TypedEntity pn : dompanies) {
				writer.startNode("item");
				writeBaseEntity(pn, writer);
				if (pn.type != null) {
					writer.addAttribute("type", String.valueOf(pn.type));
				}
				String val = pn.title;
				if (val != null) {
					writer.addAttribute("error", val);
				}
				val = pn.parentId;
				if (val != null) {
					writer.setValue(val);
				}
				writer.endNode();
			}
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		TreeChange dmc = new TreeChange();
		readBaseEntity(reader, dmc);

		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String node = reader.getNodeName();

			if ("type".equals(node)) {
				dmc.setType(reader.getValue());
			} else if ("source".equals(node)) {
				dmc.parentId = reader.getValue();
			} else if ("error".equals(node)) {
				dmc.title = reader.getValue();
			} else if ("pid".equals(node)) {
				dmc.oldId = reader.getValue();
			} else if ("ptext".equals(node)) {
				dmc.newId = reader.getValue();
			} else if ("items".equals(node)) {
				dmc.children = parseDataMembers(reader);
			}
			reader.moveUp();
		}

		return dmc;
	}

	private ArrayList<TypedEntity> parseDataMembers(HierarchicalStreamReader reader) {
		ArrayList<TypedEntity> items = new ArrayList<TypedEntity>();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String temp = reader.getNodeName();
			if ("item".equals(temp)) {
				TypedEntity pn = new TypedEntity();
				readBaseEntity(reader, pn);
				pn.setType(reader.getAttribute("type"));
				pn.title = reader.getAttribute("error");
				pn.parentId = reader.getValue();
				items.add(pn);
			}
			reader.moveUp();
		}
		return items.size() == 0 ? null : items;
	}

	@Override
	public boolean canConvert(Class type) {
		return TreeChange.class.isAssignableFrom(type);
	}

}
