package com.cydalin.evletro.serializer;

import com.cydalin.evletro.filebrowser.DataModels.TreeChange;
import com.cydalin.evletro.filebrowser.DataModels.TypedEntity;
import java.util.ArrayList;

public class DataMemberConverter extends BaseSerializer {
	@Override
	public void a(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) {
		TreeChange dmc = (TreeChange) source;
		writer.a("datamember");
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
		writer.a();
	}

	private void writeDataMembers(ArrayList<TypedEntity> dompanies,
			String itemName, b.g.a.g.c_2 writer) {
		if (dompanies == null || dompanies.size() == 0) {
			return;
		}
		writer.a(itemName);
		{
			for (TypedEntity pn : dompanies) {
				writer.a("item");
				writeBaseEntity(pn, writer);
				if (pn.type != null) {
					writer.a("type", String.valueOf(pn.type));
				}
				String val = pn.title;
				if (val != null) {
					writer.a("error", val);
				}
				val = pn.parentId;
				if (val != null) {
					writer.c(val);
				}
				writer.a();
			}
		}
		writer.a();
	}

	@Override
	public Object a(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) {
		TreeChange dmc = new TreeChange();
		readBaseEntity(reader, dmc);

		while (reader.b()) {
			reader.e();
			String node = reader.c();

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
			reader.a();
		}

		return dmc;
	}

	private ArrayList<TypedEntity> parseDataMembers(b.g.a.g.b_2 reader) {
		ArrayList<TypedEntity> items = new ArrayList<TypedEntity>();
		while (reader.b()) {
			reader.e();
			String temp = reader.c();
			if ("item".equals(temp)) {
				TypedEntity pn = new TypedEntity();
				readBaseEntity(reader, pn);
				pn.setType(reader.a("type"));
				pn.title = reader.a("error");
				pn.parentId = reader.getValue();
				items.add(pn);
			}
			reader.a();
		}
		return items.size() == 0 ? null : items;
	}

	@Override
	public boolean a(Class<?> type) {
		return TreeChange.class.isAssignableFrom(type);
	}

}
