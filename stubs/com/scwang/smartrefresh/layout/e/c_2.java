// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): OnRefreshListener, a(layout) = onRefresh.
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h_2;

public interface c_2 {
    void a(h_2 layout);
}
