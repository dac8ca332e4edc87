// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): OnLoadMoreListener, b(layout) = onLoadMore.
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.h_2;

public interface a_2 {
    void b(h_2 layout);
}
