// Adapter: obfuscated XStream name (copy com.d.a): HierarchicalStreamReader, wrapping the real one.
package com.d.a.c;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class b_2 {
    private final HierarchicalStreamReader real;

    public b_2(HierarchicalStreamReader real) { this.real = real; }

    public boolean a() { return real.hasMoreChildren(); }
    public void b() { real.moveDown(); }
    public void c() { real.moveUp(); }
    public String d() { return real.getNodeName(); }
    public String e() { return real.getValue(); }
    public int f() { return real.getAttributeCount(); }
    public String a(String name) { return real.getAttribute(name); }
}
