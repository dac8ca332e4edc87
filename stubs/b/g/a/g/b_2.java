// Adapter: obfuscated XStream name (copy b.g.a): HierarchicalStreamReader, wrapping the real one.
package b.g.a.g;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class b_2 {
    private final HierarchicalStreamReader real;

    public b_2(HierarchicalStreamReader real) { this.real = real; }

    public boolean b() { return real.hasMoreChildren(); }
    public void e() { real.moveDown(); }
    public void a() { real.moveUp(); }
    public String c() { return real.getNodeName(); }
    public String a(String name) { return real.getAttribute(name); }
    public String getValue() { return real.getValue(); }
    public int getAttributeCount() { return real.getAttributeCount(); }
}
