// Adapter: obfuscated XStream name (copy b.g.a): HierarchicalStreamWriter, wrapping the real one.
package b.g.a.g;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class c_2 {
    private final HierarchicalStreamWriter real;

    public c_2(HierarchicalStreamWriter real) { this.real = real; }

    public void a(String name) { real.startNode(name); }
    public void a() { real.endNode(); }
    public void a(String name, String value) { real.addAttribute(name, value); }
    public void c(String text) { real.setValue(text); }
}
