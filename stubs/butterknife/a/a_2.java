// Stand-in for ButterKnife 8 under an obfuscated name: a_2.b(...) = Utils.findRequiredViewAsType.
package butterknife.a;

import android.view.View;
import butterknife.internal.Utils;

public final class a_2 {
    private a_2() {}

    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
