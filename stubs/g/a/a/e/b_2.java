// Adapter: pinyin4j under an obfuscated name (g.a.a.e.b_2): HanyuPinyinOutputFormat (wrapped); a(case) =
// setCaseType, a(tone) = setToneType.
package g.a.a.e;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {
    public final HanyuPinyinOutputFormat real = new HanyuPinyinOutputFormat();

    public void a(a_2 caseType) { real.setCaseType(caseType.real); }
    public void a(c_2 toneType) { real.setToneType(toneType.real); }
}
