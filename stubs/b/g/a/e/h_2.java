// Adapter: obfuscated XStream name (copy b.g.a): MarshallingContext, wrapping the real one.
package b.g.a.e;

import com.thoughtworks.xstream.converters.MarshallingContext;

public class h_2 {
    private final MarshallingContext real;

    public h_2(MarshallingContext real) { this.real = real; }

    public void a(Object item, b.g.a.e.b_2 converter) { real.convertAnother(item, b.g.a.c_2.real(converter)); }
}
