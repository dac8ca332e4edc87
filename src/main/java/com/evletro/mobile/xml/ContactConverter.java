package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IAddress;
import com.evletro.mobile.target.struct.IContact;
import com.evletro.mobile.target.struct.IOrganization;
import com.evletro.mobile.target.struct.Item;
import com.evletro.mobile.target.struct.impl.TContact;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

/**
 * Writes an IContact as <contact>. Each list goes under its own wrapper element, such as <number>
 * or <email>, holding one child per entry.
 */
public class ContactConverter extends BaseConverter {
	@SuppressWarnings("unchecked")
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		// A null contact writes nothing, not even an empty <contact>.
		if(obj == null) return;
		final IContact contact = (IContact)obj;
		writer.startNode("contact");
		try {
			if(contact.getOldId() != null) {
				writer.addAttribute("oldid", contact.getOldId());
			}
			// insertNode skips blank values, so any of these tags may be absent on read.
			insertNode("id", contact.getId(), writer);
			insertNode("rawid", contact.getRawId(), writer);
			insertNode("name", contact.getDisplayName(), writer);
			insertNode("familyname", contact.getFamilyName(), writer);
			insertNode("middlename", contact.getMiddleName(), writer);
			insertNode("givenname", contact.getGivenName(), writer);
			insertNode("prefix", contact.getPrefix(), writer);
			insertNode("suffix", contact.getSuffix(), writer);
			insertNode("phoneticfamily", contact.getPhoneticFamily(), writer);
			insertNode("phoneticmiddle", contact.getPhoneticMiddle(), writer);
			insertNode("phoneticgiven", contact.getPhoneticGiven(), writer);
			insertNode("icon", contact.getIconPath(), writer);
			insertNode("ringtone", contact.getRingtoneId(), writer);
			// One ItemConverter is shared by every list below, so its display-name flag carries
			// from one call to the next and the order of calls matters.
			final ItemConverter itemConverter = new ItemConverter();
			// Booleans are always written as "true" or "false", because String.valueOf never
			// yields a blank value.
			insertNode("issysringtone", String.valueOf(contact.isSysRingtone()), writer);
			insertNode("stared", String.valueOf(contact.isStarred()), writer);
			insertItems(contact.getNumbers(), "number", itemConverter, writer, context);
			insertItems(contact.getEmails(), "email", itemConverter, writer, context);
			insertItems(contact.getIMs(), "im", itemConverter, writer, context);
			// Addresses and organizations use their own converters, wrapped in <address> and
			// <organization>.
			insertAddress(contact.getAddresses(), writer, context);
			insertOrg(contact.getOrganizations(), writer, context);
			insertItems(contact.getEvent(), "date", itemConverter, writer, context);
			// Every list written after this line uses the flag set to false; moving a list above
			// this line changes its output.
			itemConverter.setDisplayName(false);
			insertItems(contact.getGroupId(), "groups", itemConverter, writer, context);
			insertItems(contact.getNotes(), "note", itemConverter, writer, context);
			insertItems(contact.getNickNames(), "nickname", itemConverter, writer, context);
			insertItems(contact.getWebsites(), "website", itemConverter, writer, context);	
			insertItems(contact.getSipAddresses(), "sip", itemConverter, writer, context);	
		} catch(Exception e) {
			
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		final IContact contact = new TContact();
		// This converter keeps its default display-name flag for every list read here.
		final ItemConverter itemConverter = new ItemConverter();
		
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			final String name = reader.getNodeName();
			final String value = reader.getValue();
			// Tags with no matching branch are ignored.
			if("id".equals(name)) {
				contact.setId(value);
			} else if("rawid".equals(name)) {
				contact.setRawId(value);
			} else if("name".equals(name)) {
				contact.setDisplayName(value);
			} else if("familyname".equals(name)) {
				contact.setFamilyName(value);;
			} else if("middlename".equals(name)) {
				contact.setMiddleName(value);;
			} else if("givenname".equals(name)) {
				contact.setGivenName(value);;
			} else if("prefix".equals(name)) {
				contact.setPrefix(value);;
			} else if("suffix".equals(name)) {
				contact.setSuffix(value);;
			} else if("phoneticfamily".equals(name)) {
				contact.setPhoneticFamily(value);;
			} else if("phoneticmiddle".equals(name)) {
				contact.setPhoneticMiddle(value);;
			} else if("phoneticgiven".equals(name)) {
				contact.setPhoneticGiven(value);;
			} else if( "icon".equals(name)) {
				contact.setIconPath(value);;
			} else if( "ringtone".equals(name)) {
				contact.setRingtoneId(value);
			} else if( "issysringtone".equals(name)) {
				// Boolean.valueOf gives true only for "true", ignoring case; any other text,
				// including null, gives false.
				contact.setIsSysRingtone(Boolean.valueOf(value));
			} else if("groups".equals(name)) {
				// converteItem consumes the wrapper's children before the moveUp below runs.
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addGroupId(item);
				}
			} else if("number".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addNumber(item);
				}
			} else if("email".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addEmail(item);
				}
			} else if("im".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addIM(item);
				}
			} else if("address".equals(name)) {
				if(reader.hasMoreChildren()) for(IAddress addr : converteAddr(reader, context)) {
					contact.addAddress(addr);
				}
			} else if("organization".equals(name)) {
				if(reader.hasMoreChildren()) for(IOrganization org : converteOrg(reader, context)) {
					contact.addOrganization(org);
				}
			} else if("note".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addNote(item);
				}
			} else if("nickname".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addNickname(item);
				}
			} else if("website".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addWebsite(item);
				}
			} else if("date".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addEvent(item);
				}
			} else if("sip".equals(name)) {
				if(reader.hasMoreChildren()) for(Item item : converteItem(reader, context, itemConverter)) {
					contact.addSipAddress(item);
				}
			} else if("stared".equals(name)) {
				// The tag is spelled "stared" on both the write and read sides; both must change
				// together.
				boolean t = Boolean.valueOf(value);
				contact.setIsStarred(t);
			} 
			reader.moveUp();
		}
		return contact;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class cls) {
		return IContact.class.isAssignableFrom(cls);
	}

	/**
	 * Reads the children of <organization> through OrgConverter. Returns null when there are none.
	 */
	protected IOrganization[] converteOrg(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		IOrganization[] orgs = null;
		ArrayList<IOrganization> array = null;
		final OrgConverter orgConverter = new OrgConverter();
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			if(array == null) {
				array = new ArrayList<IOrganization>();
			}
			
			Object result = context.convertAnother(null, IOrganization.class, orgConverter);
			if(result != null) {
				array.add((IOrganization)result);
			}
			reader.moveUp();
		}
		
		if(array != null) {
			orgs = array.toArray(new IOrganization[0]);
		}
		
		return orgs;
	}
	
	/**
	 * Reads the children of <address> through AddressConverter, which fills only <item> children
	 * and returns an empty TAddress for any other tag. Returns null when there are none.
	 */
	protected IAddress[] converteAddr(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		IAddress[] addrs = null;
		ArrayList<IAddress> array = null;
		final AddressConverter addrConverter = new AddressConverter();
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			if(array == null) {
				array = new ArrayList<IAddress>();
			}
			
			Object result = context.convertAnother(null, IAddress.class, addrConverter);
			if(result != null) {
				array.add((IAddress)result);
			}
			reader.moveUp();
		}
		
		if(array != null) {
			addrs = array.toArray(new IAddress[0]);
		}
		
		return addrs;
	}
	
	/**
	 * A null or empty array writes no <organization> wrapper.
	 */
	private void insertOrg(IOrganization[] orgs, HierarchicalStreamWriter writer,
			               MarshallingContext context) {
		if(orgs != null && orgs.length > 0) {
			writer.startNode("organization");
			final OrgConverter orgConverter = new OrgConverter();
			for(IOrganization org : orgs) {
				context.convertAnother(org, orgConverter);
			}
			writer.endNode();
		}
	}

	/**
	 * A null or empty array writes no <address> wrapper.
	 */
	private void insertAddress(IAddress[] addrs, HierarchicalStreamWriter writer,
			               MarshallingContext context) {
		if(addrs != null && addrs.length > 0) {
			writer.startNode("address");
			final AddressConverter addrConverter = new AddressConverter();
			for(IAddress addr : addrs) {
				context.convertAnother(addr, addrConverter);
			}
			writer.endNode();
		}
	}
}
