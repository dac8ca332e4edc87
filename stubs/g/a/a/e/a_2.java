// Adapter: pinyin4j under an obfuscated name (g.a.a.e.a_2): HanyuPinyinCaseType (a = UPPERCASE, b = LOWERCASE).
package g.a.a.e;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public final class a_2 {
    public static final a_2 a = new a_2(HanyuPinyinCaseType.UPPERCASE);
    public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);
    final HanyuPinyinCaseType real;

    private a_2(HanyuPinyinCaseType real) { this.real = real; }
}
