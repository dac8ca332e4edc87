package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels.Attribute;

public class SoundSettingConverter extends BaseSerializer {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        Attribute item = (Attribute) object;
        writer.startNode("soundsetting");
        writeField("callringtone", item.key, writer);
        writeField("smsringtone", item.value, writer);
        writeField("alarmringtone", item.unit, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Attribute item = new Attribute();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nodeName = reader.getNodeName();
            String nodeValue = reader.getValue();
            if ("callringtone".equals(nodeName)) {
                item.key = nodeValue;
            } else if ("smsringtone".equals(nodeName)) {
                item.value = nodeValue;
            } else if ("alarmringtone".equals(nodeName)) {
                item.unit = nodeValue;
            }
            reader.moveUp();
        }
        return item;
    }

    @Override
    public boolean canConvert(Class cls) {
        return Attribute.class.isAssignableFrom(cls);
    }
}
