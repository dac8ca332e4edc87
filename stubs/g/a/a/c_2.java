// Adapter: pinyin4j under an obfuscated name (g.a.a.c_2): PinyinHelper; b(ch, format) =
// toHanyuPinyinStringArray.
package g.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class c_2 {
    private c_2() {}

    public static String[] b(char ch, g.a.a.e.b_2 format) throws BadHanyuPinyinOutputFormatCombination {
        return PinyinHelper.toHanyuPinyinStringArray(ch, format.real);
    }
}
