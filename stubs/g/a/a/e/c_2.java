// Adapter: pinyin4j under an obfuscated name (g.a.a.e.c_2): HanyuPinyinToneType (a = WITH_TONE_NUMBER,
// b = WITHOUT_TONE, c = WITH_TONE_MARK).
package g.a.a.e;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class c_2 {
    public static final c_2 a = new c_2(HanyuPinyinToneType.WITH_TONE_NUMBER);
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);
    public static final c_2 c = new c_2(HanyuPinyinToneType.WITH_TONE_MARK);
    final HanyuPinyinToneType real;

    private c_2(HanyuPinyinToneType real) { this.real = real; }
}
