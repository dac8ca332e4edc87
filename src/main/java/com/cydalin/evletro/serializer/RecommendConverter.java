package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.filebrowser.DataModels.Device;

public class RecommendConverter extends BaseSerializer {
    @Override
    public void a(Object object, c_2 writer, h_2 context) {
        if (object instanceof Device) {
            writeField("recommend", ((Device) object).name, writer);
        }
    }

    @Override
    public boolean a(Class<?> cls) {
        return Device.class.isAssignableFrom(cls);
    }

    @Override
    public Object a(b_2 reader, i_2 context) {
        return null;
    }
}
