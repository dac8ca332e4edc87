/*
 * Maps an organization entry to an item element and back. Writing emits optional name, id and
 * oldid attributes, followed by seven text children passed to insertNode. Reading accepts only a
 * node named item. It restores id and name from attributes and copies each recognised child's text
 * into a new TOrganization.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IOrganization;
import com.evletro.mobile.target.struct.impl.TOrganization;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class OrgConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext arg2) {
		IOrganization org = (IOrganization) obj;
		// The item element is opened by this converter itself rather than by the caller, and it is
		// closed at the end of the method.
		writer.startNode("item");
		if(org.getKey() != null){
			writer.addAttribute("name", org.getKey());
		}
		if(org.getId() != null){
			writer.addAttribute("id", org.getId());
		}
		if(org.getOldId() != null){
			writer.addAttribute("oldid", org.getOldId());
		}
		insertNode("company", org.getCompany(), writer);
		insertNode("title", org.getTitle(), writer);
		insertNode("department", org.getDepartment(), writer);
		insertNode("jobdescription", org.getJobDescription(), writer);
		insertNode("symbol", org.getSymbol(), writer);
		insertNode("phoneticname", org.getPhoneticName(), writer);
		insertNode("officelocation", org.getOfficeLocation(), writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext arg1) {
		IOrganization org = new TOrganization();
		String nodename = reader.getNodeName();
		// If the current node is not named item, the empty TOrganization is returned without
		// reading any children.
		if("item".equals(nodename)){
			org.setId(reader.getAttribute("id"));
			org.setKey(reader.getAttribute("name"));
			while(reader.hasMoreChildren()){
				reader.moveDown();
				nodename = reader.getNodeName();
				// The text is read before the name is matched, so unknown children are consumed
				// and ignored.
				String value = reader.getValue();
				if("company".equals(nodename)){
					org.setCompany(value);
				}else if("title".equals(nodename)){
					org.setTitle(value);
				}else if("department".equals(nodename)){
					org.setDepartment(value);
				}else if("jobdescription".equals(nodename)){
					org.setJobDescription(value);
				}else if("symbol".equals(nodename)){
					org.setSymbol(value);
				}else if("phoneticname".equals(nodename)){
					org.setPhoneticName(value);
				}else if("officelocation".equals(nodename)){
					org.setOfficeLocation(value);
				}
				reader.moveUp();
			}
		}
		return org;
	}

	@Override
	public boolean canConvert(Class type) {
		// isAssignableFrom lets any class implementing IOrganization, including TOrganization, use
		// this converter.
		return IOrganization.class.isAssignableFrom(type);
	}

}
