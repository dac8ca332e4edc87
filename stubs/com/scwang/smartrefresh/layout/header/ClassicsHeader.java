// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): the classic
// header, a line of text; the static strings are its texts (r pull, s release, t refreshing, u finished,
// v update time, w last time, x today, y not updated).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public static String r = "Pull down to refresh", s = "Release to refresh", t = "Refreshing...", u = "Refresh finished",
            v = "Last update M-d HH:mm", w = "Last update", x = "Today", y = "Not updated";

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(r);
    }
}
