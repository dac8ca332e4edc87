package com.cydalin.evletro.serializer;

import b.g.a.e.h_2;
import b.g.a.e.i_2;
import b.g.a.g.b_2;
import b.g.a.g.c_2;
import com.cydalin.evletro.filebrowser.DataModels.Key;

public class ConfirmOnPhoneConverter extends BaseSerializer {
    @Override
    public void a(Object object, c_2 writer, h_2 context) {
        if (object != null) {
            Key key = (Key) object;
            writer.a("confirmonphone");
            writeField("type", key.value, writer);
            writer.a();
        }
    }

    @Override
    public boolean a(Class<?> cls) {
        return Key.class.isAssignableFrom(cls);
    }

    @Override
    public Object a(b_2 reader, i_2 context) {
        return null;
    }
}
