// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): the classic
// footer, a line of text; the static strings are its texts (m pull up, n loading, o release, p ready,
// q failed, r finished, s nothing more).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public static String m = "Pull up to load more", n = "Loading...", o = "Release to load more", p = "Load finished",
            q = "Load failed", r = "Finished", s = "No more data";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(m);
    }
}
