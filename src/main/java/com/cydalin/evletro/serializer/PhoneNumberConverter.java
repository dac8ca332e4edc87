package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.filebrowser.DataModels.Label;

public class PhoneNumberConverter extends BaseSerializer {
    @Override
    public void a(Object object, c_2 writer, h_2 context) {
    }

    @Override
    public Object a(b_2 reader, i_2 context) {
        Label info = new Label();
        while (reader.b()) {
            reader.e();
            String nodeName = reader.c();
            String nodeValue = reader.getValue();
            if ("number".equals(nodeName)) {
                info.text = nodeValue;
            }
            reader.a();
        }
        return info;
    }

    @Override
    public boolean a(Class<?> cls) {
        return Label.class.isAssignableFrom(cls);
    }
}
