// Adapter: obfuscated XStream name (copy com.d.a): HierarchicalStreamWriter, wrapping the real one.
package com.d.a.c;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class c {
    private final HierarchicalStreamWriter real;

    public c(HierarchicalStreamWriter real) { this.real = real; }

    public void a(String name) { real.startNode(name); }
    public void a() { real.endNode(); }
    public void a(String name, String value) { real.addAttribute(name, value); }
    public void b(String text) { real.setValue(text); }
}
