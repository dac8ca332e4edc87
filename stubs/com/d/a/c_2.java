// Adapter: obfuscated XStream name (copy com.d.a) handing on to com.thoughtworks.xstream.XStream: alias, registerConverter,
// toXML, fromXML. Registered converters are wrapped in real ones; real conversion errors become com.d.a.a.a_2.
package com.d.a;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import java.io.InputStream;
import java.io.OutputStream;

public class c_2 {
    // element names go out as written (the default coder would double each underscore)
    private final XStream xstream = new XStream(new com.thoughtworks.xstream.io.xml.XppDriver(new com.thoughtworks.xstream.io.naming.NoNameCoder()));

    public c_2() { xstream.allowTypesByWildcard(new String[] {"com.cydalin.**"}); }

    public void a(String alias, Class<?> type) {
        xstream.alias(alias, type);
        xstream.allowTypes(new Class[] {type});
    }

    public void a(com.d.a.a.b converter) { xstream.registerConverter(real(converter)); }

    public void a(Object source, OutputStream out) {
        try {
            xstream.toXML(source, out);
        } catch (XStreamException e) {
            throw new com.d.a.a.a_2(e.getMessage(), e);
        }
    }

    public Object a(InputStream in) {
        try {
            return xstream.fromXML(in);
        } catch (XStreamException e) {
            throw new com.d.a.a.a_2(e.getMessage(), e);
        }
    }

    /** The real converter that hands on to an obfuscated one. */
    public static Converter real(final com.d.a.a.b c) {
        return new Converter() {
            @Override public boolean canConvert(@SuppressWarnings("rawtypes") Class type) { return c.a(type); }
            @Override public void marshal(Object source, HierarchicalStreamWriter w, MarshallingContext ctx) {
                c.a(source, new com.d.a.c.c(w), new com.d.a.a.h(ctx));
            }
            @Override public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext ctx) {
                return c.a(new com.d.a.c.b_2(r), new com.d.a.a.i(ctx));
            }
        };
    }
}
