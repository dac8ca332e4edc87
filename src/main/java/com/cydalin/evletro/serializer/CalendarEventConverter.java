package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels.AddressItem;
import com.cydalin.evletro.filebrowser.DataModels.ContactDiff;
import com.cydalin.evletro.filebrowser.DataModels.EmailItem;
import com.cydalin.evletro.filebrowser.DataModels.PhoneItem;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 日程Converter
 */
public class CalendarEventConverter extends BaseSerializer {
    /**
     * Writes nothing for a null or empty list, which matches readAttendees returning null when it
     * finds no items. A null name or email is written as an empty string, so every item always
     * carries both "name" and "email".
     */
    private void writeAttendees(ArrayList<EmailItem> v, String XMLElementName, HierarchicalStreamWriter writer) {
        if (v != null && v.size() != 0) {
            writer.startNode(XMLElementName);
            Iterator it = v.iterator();
            while (it.hasNext()) {
                EmailItem item = (EmailItem) it.next();
                writer.startNode("item");
                writeBaseEntity(item, writer);
                if (item.type != null) {
                    writer.addAttribute("name", item.type);
                } else {
                    writer.addAttribute("name", "");
                }
                if (item.value != null) {
                    writer.addAttribute("email", item.value);
                } else {
                    writer.addAttribute("email", "");
                }
                writer.endNode();
            }
            writer.endNode();
        }
    }

    /**
     * Only a non-null value is written for each reminder. An item with a null value carries just
     * its base entity fields.
     */
    private void writeReminders(ArrayList<PhoneItem> v, String XMLElementName, HierarchicalStreamWriter writer) {
        if (v != null && v.size() != 0) {
            writer.startNode(XMLElementName);
            Iterator it = v.iterator();
            while (it.hasNext()) {
                PhoneItem item = (PhoneItem) it.next();
                writer.startNode("item");
                writeBaseEntity(item, writer);
                if (item.value != null) {
                    writer.setValue(item.value);
                }
                writer.endNode();
            }
            writer.endNode();
        }
    }

    /**
     * Only children named "item" become reminders; other names are skipped. Returns null instead
     * of an empty list when no item is found, so callers must check for null.
     */
    private ArrayList<PhoneItem> readReminders(HierarchicalStreamReader reader) {
        ArrayList<PhoneItem> rst = new ArrayList();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ("item".equals(reader.getNodeName())) {
                PhoneItem item = new PhoneItem();
                readBaseEntity(reader, item);
                item.value = reader.getValue();
                rst.add(item);
            }
            reader.moveUp();
        }
        return rst.size() == 0 ? null : rst;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        ContactDiff diff = (ContactDiff) object;
        if (diff.email == null) {
            writer.startNode("calendar");
        } else {
            writer.startNode("event");
        }
        writeBaseEntity(diff, writer);
        writeField("accountname", diff.name, writer);
        writeField("accounttype", diff.phone, writer);
        writeField("visible", diff.title, writer);
        writeField("calendar_access_level", diff.state, writer);
        writeField("can_modify_timezone", diff.address, writer);
        writeField("can_organizer_respond", diff.city, writer);
        writeField("sync_events", diff.zip, writer);
        writeField("ca_name", diff.country, writer);
        writeField("owner_account", diff.birthday, writer);
        writeField("calendarid", diff.email, writer);
        writeField("calendarname", diff.company, writer);
        writeField("name", diff.note, writer);
        writeField("place", diff.website, writer);
        writeField("desc", diff.nickname, writer);
        writeField("starttime", diff.group, writer);
        writeField("endtime", diff.ringtone, writer);
        writeField("allday", diff.image, writer);
        writeField("status", diff.avatar, writer);
        writeField("visibility", diff.url, writer);
        writeField("hasalarm", diff.prefix, writer);
        writeField("rrule", diff.suffix, writer);
        writeField("duration", diff.middle, writer);
        writeField("timezone", diff.firstName, writer);
        writeField("transparency", diff.label, writer);
        writeField("syncid", diff.lastName, writer);
        writeField("originalid", diff.sortKey, writer);
        writeField("originalinstancetime", diff.displayName, writer);
        // The three lists are written last, after every scalar field. Each list is left out when
        // it is null or empty.
        writeReminders(diff.phones, "reminder", writer);
        writeAttendees(diff.emails, "attendees", writer);
        writeAlerts(diff.addresses, "alert", writer);
        writer.endNode();
    }

    /**
     * Each "item" becomes an EmailItem, with "name" stored in type and "email" in value. As with
     * the other list readers, no items gives null.
     */
    private ArrayList<EmailItem> readAttendees(HierarchicalStreamReader reader) {
        ArrayList<EmailItem> rst = new ArrayList();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ("item".equals(reader.getNodeName())) {
                EmailItem item = new EmailItem();
                readBaseEntity(reader, item);
                item.type = reader.getAttribute("name");
                item.value = reader.getAttribute("email");
                rst.add(item);
            }
            reader.moveUp();
        }
        return rst.size() == 0 ? null : rst;
    }

    /**
     * A null alarm time is written as an empty string, so every alert item carries "alarmtime".
     */
    private void writeAlerts(ArrayList<AddressItem> v, String XMLElementName, HierarchicalStreamWriter writer) {
        if (v != null && v.size() != 0) {
            writer.startNode(XMLElementName);
            Iterator it = v.iterator();
            while (it.hasNext()) {
                AddressItem item = (AddressItem) it.next();
                writer.startNode("item");
                writeBaseEntity(item, writer);
                if (item.value != null) {
                    writer.addAttribute("alarmtime", item.value);
                } else {
                    writer.addAttribute("alarmtime", "");
                }
                writer.endNode();
            }
            writer.endNode();
        }
    }

    /**
     * Only "item" children are read. An empty result is returned as null.
     */
    private ArrayList<AddressItem> readAlerts(HierarchicalStreamReader reader) {
        ArrayList<AddressItem> rst = new ArrayList();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ("item".equals(reader.getNodeName())) {
                AddressItem item = new AddressItem();
                readBaseEntity(reader, item);
                item.value = reader.getAttribute("alarmtime");
                rst.add(item);
            }
            reader.moveUp();
        }
        return rst.size() == 0 ? null : rst;
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ContactDiff diff = new ContactDiff();
        readBaseEntity(reader, diff);
        while (reader.hasMoreChildren()) {
            String nodeValue;
            reader.moveDown();
            String nodeName = reader.getNodeName();
            if ("id".equals(nodeName)) {
                diff.setId(reader.getValue());
                nodeValue = reader.getValue();
            } else {
                nodeValue = reader.getValue();
                if ("accountname".equals(nodeName)) {
                    diff.name = nodeValue;
                } else if ("accounttype".equals(nodeName)) {
                    diff.phone = nodeValue;
                } else if ("visible".equals(nodeName)) {
                    diff.title = nodeValue;
                } else if ("calendar_access_level".equals(nodeName)) {
                    diff.state = nodeValue;
                } else if ("can_modify_timezone".equals(nodeName)) {
                    diff.address = nodeValue;
                } else if ("can_organizer_respond".equals(nodeName)) {
                    diff.city = nodeValue;
                } else if ("sync_events".equals(nodeName)) {
                    diff.zip = nodeValue;
                } else if ("ca_name".equals(nodeName)) {
                    diff.country = nodeValue;
                } else if ("owner_account".equals(nodeName)) {
                    diff.birthday = nodeValue;
                } else if ("calendarid".equals(nodeName)) {
                    diff.email = nodeValue;
                } else if ("calendarname".equals(nodeName)) {
                    diff.company = nodeValue;
                } else if ("name".equals(nodeName)) {
                    diff.note = nodeValue;
                } else if ("place".equals(nodeName)) {
                    diff.website = nodeValue;
                } else if ("desc".equals(nodeName)) {
                    diff.nickname = nodeValue;
                } else if ("starttime".equals(nodeName)) {
                    diff.group = nodeValue;
                } else if ("endtime".equals(nodeName)) {
                    diff.ringtone = nodeValue;
                } else if ("allday".equals(nodeName)) {
                    diff.image = nodeValue;
                } else if ("status".equals(nodeName)) {
                    diff.avatar = nodeValue;
                } else if ("visibility".equals(nodeName)) {
                    diff.url = nodeValue;
                } else if ("hasalarm".equals(nodeName)) {
                    diff.prefix = nodeValue;
                } else if ("rrule".equals(nodeName)) {
                    diff.suffix = nodeValue;
                } else if ("originalid".equals(nodeName)) {
                    diff.sortKey = nodeValue;
                } else if ("originalinstancetime".equals(nodeName)) {
                    diff.displayName = nodeValue;
                } else if ("duration".equals(nodeName)) {
                    diff.middle = nodeValue;
                } else if ("timezone".equals(nodeName)) {
                    diff.firstName = nodeValue;
                } else if ("reminder".equals(nodeName)) {
                    diff.phones = readReminders(reader);
                } else if ("attendees".equals(nodeName)) {
                    diff.emails = readAttendees(reader);
                } else if ("alert".equals(nodeName)) {
                    diff.addresses = readAlerts(reader);
                } else if ("transparency".equals(nodeName)) {
                    diff.label = nodeValue;
                }
            }
            reader.moveUp();
        }
        return diff;
    }

    @Override
    public boolean canConvert(Class cls) {
        return ContactDiff.class.isAssignableFrom(cls);
    }
}
