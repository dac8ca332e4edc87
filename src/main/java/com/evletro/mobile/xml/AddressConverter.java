package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IAddress;
import com.evletro.mobile.target.struct.impl.TAddress;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes an IAddress as <item>, with name, id and oldid attributes and one child per non-blank
 * field.
 */
public class AddressConverter extends BaseConverter {
	@SuppressWarnings("unchecked")
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		IAddress addr = (IAddress) obj;
		writer.startNode("item");
		// Any exception while writing is discarded, and finally still closes <item>, so the
		// element nesting stays balanced.
		try {
			if(addr.getKey() != null) {
				writer.addAttribute("name", addr.getKey());
			}
			
			if(addr.getId() != null) {
				writer.addAttribute("id", addr.getId());
			}
			
			// oldid is only written; unmarshal reads back just id and name.
			if(addr.getOldId() != null) {
				writer.addAttribute("oldid", addr.getOldId());
			}
			insertNode("street", addr.getStreet(), writer);
			insertNode("city", addr.getCity(), writer);
			// Region travels under the tag "province", and unmarshal maps it back the same way.
			insertNode("province", addr.getRegion(), writer);
			insertNode("country", addr.getCountry(), writer);
			insertNode("postcode", addr.getPostcode(), writer);
			insertNode("address", addr.getFormattedAddress(), writer);
			insertNode("pobox", addr.getPobox(), writer);
			insertNode("neighborhood", addr.getNeighborhood(), writer);
		} catch(Exception e) {
			
		} finally{
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		IAddress addr = new TAddress();
		String nodeName = reader.getNodeName();
		// Only an <item> node is read; any other node yields an empty TAddress. Unknown child tags
		// are ignored.
		if("item".equals(nodeName)) {
			addr.setId(reader.getAttribute("id"));
			addr.setKey(reader.getAttribute("name"));
			while(reader.hasMoreChildren()) {
				// Each moveDown is paired with moveUp so that the reader returns to the <item>
				// level.
				reader.moveDown();
				final String name  = reader.getNodeName();
				final String value = reader.getValue(); 
				if("street".equals(name)) {
					addr.setStreet(value);
				} else if("city".equals(name)) {
					addr.setCity(value);
				} else if("province".equals(name)) {
					addr.setRegion(value);
				} else if("country".equals(name)) {
					addr.setCountry(value);
				} else if("postcode".equals(name)) {
					addr.setPostcode(value);
				} else if("address".equals(name)) {
					addr.setFormattedAddress(value);
				} else if("pobox".equals(name)) {
					addr.setPobox(value);
				} else if("neighborhood".equals(name)) {
					addr.setNeighborhood(value);
				}
				reader.moveUp();
			}
		}
		return addr;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class cls) {
		return IAddress.class.isAssignableFrom(cls);
	}

}
