// Adapter: obfuscated XStream name (copy com.d.a) handing on to com.thoughtworks.xstream.XStream: alias, registerConverter,
// toXML, fromXML. Real conversion errors become com.d.a.a.a_2.
package com.d.a;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.Converter;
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

    public void a(Converter converter) { xstream.registerConverter(converter); }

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
}
