// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout, not served; obfuscated names): a
// plain FrameLayout around its content. b() = autoRefresh (calls the refresh listener), d() = finishRefresh,
// c() = finishLoadMore; scrolling the content to its end calls the load-more listener. The header/footer show
// their text while refreshing/loading.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends FrameLayout implements com.scwang.smartrefresh.layout.a.h_2 {
    private com.scwang.smartrefresh.layout.e.c_2 refreshListener;
    private com.scwang.smartrefresh.layout.e.a_2 loadMoreListener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean refreshing, loading;

    public SmartRefreshLayout(Context context) { super(context); }
    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.e.c_2 l) { refreshListener = l; return this; }
    public SmartRefreshLayout a(com.scwang.smartrefresh.layout.e.a_2 l) { loadMoreListener = l; return this; }

    public SmartRefreshLayout a(ClassicsHeader h) {
        if (header != null) removeView(header);
        header = h;
        h.setVisibility(refreshing ? VISIBLE : GONE);
        addView(h, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    public SmartRefreshLayout a(ClassicsFooter f) {
        if (footer != null) removeView(footer);
        footer = f;
        f.setVisibility(loading ? VISIBLE : GONE);
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    /** Header height in dp: the header sizes itself here. */
    public SmartRefreshLayout c(float heightDp) { return this; }
    /** Footer height in dp: the footer sizes itself here. */
    public SmartRefreshLayout b(float heightDp) { return this; }

    public SmartRefreshLayout b() {
        post(() -> {
            if (refreshing || loading) return;
            setRefreshing(true);
            if (refreshListener != null) refreshListener.a(this);
        });
        return this;
    }

    public SmartRefreshLayout d() { setRefreshing(false); return this; }
    public SmartRefreshLayout c() { setLoading(false); return this; }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == header || child == footer) return;
        child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (y != oldY && !v.canScrollVertically(1) && !loading && !refreshing && loadMoreListener != null) {
                setLoading(true);
                loadMoreListener.b(this);
            }
        });
    }

    private void setRefreshing(boolean on) {
        refreshing = on;
        if (header != null) {
            header.setText(on ? ClassicsHeader.t : ClassicsHeader.u);
            header.setVisibility(on ? VISIBLE : GONE);
        }
    }

    private void setLoading(boolean on) {
        loading = on;
        if (footer != null) {
            footer.setText(ClassicsFooter.n);
            footer.setVisibility(on ? VISIBLE : GONE);
        }
    }
}
