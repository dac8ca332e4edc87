// Adapter: obfuscated XStream name (copy com.d.a): MarshallingContext, wrapping the real one.
package com.d.a.a;

import com.thoughtworks.xstream.converters.MarshallingContext;

public class h {
    private final MarshallingContext real;

    public h(MarshallingContext real) { this.real = real; }

    public void a(Object item, com.d.a.a.b converter) { real.convertAnother(item, com.d.a.c_2.real(converter)); }
}
