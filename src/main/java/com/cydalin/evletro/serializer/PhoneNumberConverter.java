package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels.Label;

public class PhoneNumberConverter extends BaseSerializer {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Label info = new Label();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nodeName = reader.getNodeName();
            String nodeValue = reader.getValue();
            if ("number".equals(nodeName)) {
                info.text = nodeValue;
            }
            reader.moveUp();
        }
        return info;
    }

    @Override
    public boolean canConvert(Class cls) {
        return Label.class.isAssignableFrom(cls);
    }
}
