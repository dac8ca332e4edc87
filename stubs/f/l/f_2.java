// Adapter: kotlin.text.StringsKt under an obfuscated name (f.l.f_2): a(..) is the synthetic
// indexOf$default (mask bit 2 = default startIndex 0, bit 4 = default ignoreCase false), handed on to
// StringsKt.indexOf.
package f.l;

import kotlin.text.StringsKt;

public final class f_2 {
    private f_2() {}

    public static int a(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        if ((mask & 2) != 0) startIndex = 0;
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.indexOf(text, string, startIndex, ignoreCase);
    }
}
