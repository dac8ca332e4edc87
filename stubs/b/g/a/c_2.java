// Adapter: obfuscated XStream name (copy b.g.a) handing on to com.thoughtworks.xstream.XStream: alias, registerConverter,
// toXML, fromXML. Registered converters are wrapped in real ones; real conversion errors become b.g.a.e.a_2.
package b.g.a;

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

    public void a(b.g.a.e.b_2 converter) { xstream.registerConverter(real(converter)); }

    public void a(Object source, OutputStream out) {
        try {
            xstream.toXML(source, out);
        } catch (XStreamException e) {
            throw new b.g.a.e.a_2(e.getMessage(), e);
        }
    }

    public Object a(InputStream in) {
        try {
            return xstream.fromXML(in);
        } catch (XStreamException e) {
            throw new b.g.a.e.a_2(e.getMessage(), e);
        }
    }

    /** The real converter that hands on to an obfuscated one. */
    public static Converter real(final b.g.a.e.b_2 c) {
        return new Converter() {
            @Override public boolean canConvert(@SuppressWarnings("rawtypes") Class type) { return c.a(type); }
            @Override public void marshal(Object source, HierarchicalStreamWriter w, MarshallingContext ctx) {
                c.a(source, new b.g.a.g.c_2(w), new b.g.a.e.h_2(ctx));
            }
            @Override public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext ctx) {
                return c.a(new b.g.a.g.b_2(r), new b.g.a.e.i_2(ctx));
            }
        };
    }
}
