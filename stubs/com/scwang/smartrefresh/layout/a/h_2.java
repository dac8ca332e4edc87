// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): RefreshLayout.
package com.scwang.smartrefresh.layout.a;

public interface h_2 {}
