/*
 * HorizontalScrollView holding a wrapper LinearLayout of three panels: a zero-width left panel,
 * the content sized to the screen width, and a menu panel to its right. Scrolling right reveals
 * the menu. A released drag snaps open to maxScrollX - slidingMenuWidth or closed to 0, and
 * openMenu, closeMenu and toggle do the same from code while keeping isMenuOpen in step. As it
 * scrolls, the menu scales from 0.8 up to 1 and the content shrinks from 1 down to 0.7. Each of
 * the eight menu items gets its own MenuItemClickListener bound to this menu.
 */
package com.cydalin.evletro.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.util.PreferenceUtils;

public class SlidingMenu extends HorizontalScrollView {

    private ViewGroup leftPanel;
    private ViewGroup menuPanel;
    /**
     * Amount held back from maxScrollX when open, so the open scroll position is maxScrollX minus
     * this value.
     */
    private int slidingMenuWidth;
    /**
     * Right-side margin read from the styleable attribute; it stays 0 when that attribute is not
     * set on the view.
     */
    private int marginWidth;

    private boolean initialized;
    private ViewGroup contentPanel;
    /**
     * maxScrollX is the menu panel width, screenWidth - marginWidth. halfMenuWidth is a quarter of
     * it and is the snap threshold used on release.
     */
    private int screenWidth, screenHeight, maxScrollX, halfMenuWidth;
    private TextView menuItem1, menuItem2, menuItem3, menuItem4,menuItem5,menuItem6,menuItem7,menuItem8;
    TextView guideText;
    public  boolean isMenuOpen;
    Animation menuAnimation;
    Context context;

    public SlidingMenu(Context context) {
        this(context, null, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Screen size is read once at construction, and every panel width is derived from it. An
        // 800x1232 screen uses a fixed 200; any other screen parses the sliding_menu_margin string
        // with Integer.valueOf, which throws NumberFormatException if it is not a whole number.
        screenWidth = ScreenInfo.getScreenWidth(context);
        screenHeight = ScreenInfo.getScreenHeight(context);
        DebugLog.print("w=" + screenWidth + "   h=" + screenHeight + "   ss=" + (float) (1.0 * screenHeight / screenWidth));
        if( screenWidth == 800 && screenHeight == 1232 ) {
            slidingMenuWidth = 200;
        } else {
            slidingMenuWidth = Integer.valueOf(context.getResources().getString(R.string.sliding_menu_margin));
        }
        Log.i("kwt","slidingMenuWidth === " + slidingMenuWidth);
        // 获取我们自定义的属性~
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.SlidingMenu, defStyle, 0);

        // getIndexCount counts only the attributes set on this view, so the loop visits just
        // those; styleable index 0 sets marginWidth, with 50dp as the fallback passed to
        // getDimensionPixelSize.
        int n = a.getIndexCount();
        for(int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    // 菜单右侧留白，默认 50dp
                    marginWidth = a
                        .getDimensionPixelSize(
                            attr,
                            (int) TypedValue
                                .applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    50f,
                                    getResources()
                                        .getDisplayMetrics()));
            }
        }
        // The TypedArray must be recycled after reading and not touched afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // While initialized is false, the panels are looked up and their widths set before
        // super.onMeasure, so the widths take effect in this same pass. The wrapper needs at least
        // three children, in the order left, content, menu.
        if(!initialized) {
            LinearLayout wrapper = (LinearLayout) findViewById(R.id.wrapper);

            leftPanel = (ViewGroup) wrapper.getChildAt(0);
            contentPanel = (ViewGroup) wrapper.getChildAt(1);
            menuPanel = (ViewGroup) wrapper.getChildAt(2);

            menuItem1 = (TextView) menuPanel.findViewById(R.id.item1);
            menuItem2 = (TextView) menuPanel.findViewById(R.id.item2);
            menuItem3 = (TextView) menuPanel.findViewById(R.id.item3);
            menuItem4 = (TextView) menuPanel.findViewById(R.id.item4);
            menuItem5 = (TextView) menuPanel.findViewById(R.id.item5);
            menuItem6 = (TextView) menuPanel.findViewById(R.id.item6);
            menuItem7 = (TextView) menuPanel.findViewById(R.id.item7);
            menuItem8 = (TextView) menuPanel.findViewById(R.id.item8);
            guideText = (TextView) menuPanel.findViewById(R.id.text_guide);

            menuItem1.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem3.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem2.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem8.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem5.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem4.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem6.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            menuItem7.setOnClickListener(new MenuItemClickListener(SlidingMenu.this));
            // The guide text shows only when the setting_apk_tip preference is true.
            if ( !PreferenceUtils.getBoolean("setting_apk_tip") ) {
                guideText.setVisibility(View.GONE);
            }

            // For example, screenWidth 1080 with marginWidth 150 gives maxScrollX 930 and
            // halfMenuWidth 232.
            maxScrollX = screenWidth - marginWidth;
            halfMenuWidth = maxScrollX/4;

            ViewGroup.LayoutParams leftPanelParams = leftPanel.getLayoutParams();
            ViewGroup.LayoutParams contentPanelParams = contentPanel.getLayoutParams();
            ViewGroup.LayoutParams menuPanelParams = menuPanel.getLayoutParams();

            leftPanelParams.width = 0;
            contentPanelParams.width = screenWidth;

            menuPanelParams.width = maxScrollX;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                Log.i("kawt", "scrollX===" + scrollX);
                // During a drag, once scrollX passes the open position, the move is consumed
                // without calling super, so the view does not scroll further.
                if(scrollX > maxScrollX-slidingMenuWidth)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                /** 监听移动的距离,来判断打开,还是关闭 */
                int scrollX1 = getScrollX();
                Log.i("kawt", "scrollX1===" + scrollX1+ ";mHalfMenuWidth==="+halfMenuWidth);

                // When the menu is open it stays open only if scrollX exceeds twice halfMenuWidth
                // (464 in the example); when closed, it opens once scrollX exceeds halfMenuWidth
                // (232).
                if (isMenuOpen) {
                    if (scrollX1 - halfMenuWidth > halfMenuWidth) {
                        // 打开菜单
                        Log.i("SlidingMenu", "==8");
                        this.smoothScrollTo(maxScrollX-slidingMenuWidth, 0);
                        isMenuOpen = true;
                    } else {
                        // 关闭菜单
                        Log.i("SlidingMenu", "==9");
                        this.smoothScrollTo(0, 0);
                        isMenuOpen = false;
                    }
                } else {
                    if (scrollX1 > halfMenuWidth) {
                        // 打开菜单
                        Log.i("SlidingMenu", "==8");
                        this.smoothScrollTo(maxScrollX-slidingMenuWidth, 0);
                        isMenuOpen = true;
                    } else {
                        // 关闭菜单
                        Log.i("SlidingMenu", "==9");
                        this.smoothScrollTo(0, 0);
                        isMenuOpen = false;
                    }
                }
                // Returning true skips HorizontalScrollView's own release handling, so no fling
                // follows the snap.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 打开菜单 */
    public void openMenu() {
        // smoothScrollTo animates, but isMenuOpen flips at once, before the animation ends.
        if (isMenuOpen)
            return;
        this.smoothScrollTo(maxScrollX-slidingMenuWidth, 0);
        isMenuOpen = true;
    }

    /** 关闭菜单 */
    public void closeMenu() {
        if (isMenuOpen) {
            this.smoothScrollTo(0, 0);
            isMenuOpen = false;
        }

    }

    /** 切换打开关闭菜单 */
    public void toggle() {
        if (isMenuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // leftScale is the scrolled fraction. With maxScrollX 930 and l of 465 it is 0.5, which
        // gives a menu scale of 0.8 + 0.1 = 0.9 and a content scale of 1 - 0.15 = 0.85, applied to
        // both axes.
        float leftScale = 1f * l / maxScrollX;
        float rightScale = 0.8f + 0.2f * leftScale;
        float leftScale2 = 1f - 0.3f * leftScale;
        Log.i("SlidingMenu", "==leftScale"+leftScale2);

        ViewHelper.setScaleX(menuPanel, rightScale);
        ViewHelper.setScaleY(menuPanel, rightScale);

        ViewHelper.setScaleX(contentPanel, leftScale2);
        ViewHelper.setScaleY(contentPanel, leftScale2);
    }

    public TextView getTextGuide() {
        return guideText;
    }

    /**
     * Replacing guideText changes which view getTextGuide returns; onMeasure reassigns it from the
     * menu panel whenever initialized is false.
     */
    public void setTextGuide(TextView guideText) {
        this.guideText = guideText;
    }
}
