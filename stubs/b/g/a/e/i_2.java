// Adapter: obfuscated XStream name (copy b.g.a): UnmarshallingContext, wrapping the real one.
package b.g.a.e;

import com.thoughtworks.xstream.converters.UnmarshallingContext;

public class i_2 {
    private final UnmarshallingContext real;

    public i_2(UnmarshallingContext real) { this.real = real; }

    public Object a(Object parent, Class<?> type, b.g.a.e.b_2 converter) {
        return real.convertAnother(parent, type, b.g.a.c_2.real(converter));
    }
}
