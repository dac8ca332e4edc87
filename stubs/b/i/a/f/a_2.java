// Stand-in for an unidentified analytics singleton (b.i.a.f.a_2, not served): no-op. a() is static because the
// caller calls it on a null cast.
package b.i.a.f;

import java.util.Map;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {}

    public static a_2 a() { return INSTANCE; }

    public void a(String event, Map<String, String> properties) {}
}
