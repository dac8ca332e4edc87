package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.filebrowser.DataModels.Attribute;

public class SoundSettingConverter extends BaseSerializer {
    @Override
    public void a(Object object, c_2 writer, h_2 context) {
        Attribute item = (Attribute) object;
        writer.a("soundsetting");
        writeField("callringtone", item.key, writer);
        writeField("smsringtone", item.value, writer);
        writeField("alarmringtone", item.unit, writer);
        writer.a();
    }

    @Override
    public Object a(b_2 reader, i_2 context) {
        Attribute item = new Attribute();
        while (reader.b()) {
            reader.e();
            String nodeName = reader.c();
            String nodeValue = reader.getValue();
            if ("callringtone".equals(nodeName)) {
                item.key = nodeValue;
            } else if ("smsringtone".equals(nodeName)) {
                item.value = nodeValue;
            } else if ("alarmringtone".equals(nodeName)) {
                item.unit = nodeValue;
            }
            reader.a();
        }
        return item;
    }

    @Override
    public boolean a(Class<?> cls) {
        return Attribute.class.isAssignableFrom(cls);
    }
}
