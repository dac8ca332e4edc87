// Adapter: obfuscated XStream name (copy com.d.a): UnmarshallingContext, wrapping the real one.
package com.d.a.a;

import com.thoughtworks.xstream.converters.UnmarshallingContext;

public class i {
    private final UnmarshallingContext real;

    public i(UnmarshallingContext real) { this.real = real; }

    public Object a(Object parent, Class<?> type, com.d.a.a.b converter) {
        return real.convertAnother(parent, type, com.d.a.c_2.real(converter));
    }
}
