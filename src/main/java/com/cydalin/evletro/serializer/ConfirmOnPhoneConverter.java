package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels.Key;

public class ConfirmOnPhoneConverter extends BaseSerializer {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (object != null) {
            Key key = (Key) object;
            writer.startNode("confirmonphone");
            writeField("type", key.value, writer);
            writer.endNode();
        }
    }

    @Override
    public boolean canConvert(Class cls) {
        return Key.class.isAssignableFrom(cls);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
