/*
 * Colors the status bar and switches its icons between dark and light. The implementation is
 * chosen once at class load by API level: Lollipop and later set the window's status bar color,
 * KitKat makes the bar translucent and places a colored view under it, and earlier versions do
 * nothing. Dark icons use the platform flag from Marshmallow on; earlier versions try MIUI and
 * then Meizu window flags through reflection, each returning false when they are not there.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Null below KitKat, which makes setStatusBarColor do nothing.
     */
    private static StatusBarImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new LollipopStatusBarImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new KitKatStatusBarImpl();
        }
    }

    /**
     * 状态栏自定义颜色
     *
     * @param activity
     * @param statusColor
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (null != impl) {
            impl.setColor(activity, statusColor);
        }

    }


    /*
    * 设置状态栏字体图标颜色
    * */
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {

        // The concrete window class is searched reflectively for setExtraFlags(int, int).
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // A missing class, field or method throws, and the method then returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so passing 0 clears the flag and passing the flag
            // sets it.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);//只需要通过改变第一个参数，即可改变小米手机的导航栏、顶部状态栏字体颜色
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        // From Marshmallow on, only the light-status-bar bit of the decor view's flags is changed;
        // the other visibility bits are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (dark) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //设置状态栏文字颜色及图标为深色
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //设置状态栏文字颜色及图标为白色
            }
            return true;
        }
        // runtime : miui
        if (setMiuiDarkMode(activity, dark)) {
            return true;
        }
        if (setMeizuDarkMode(activity, dark)) {
            return true;
        }
        return false;
    }

    private static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Both fields are looked up by name on the platform LayoutParams class; if either is
            // absent an exception is thrown and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null receiver; the window's own
            // flags are an instance field of lp.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writing the attributes back applies the changed flags to the window.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Status bar coloring strategy, picked once per API level in the static block.
     */
    public interface StatusBarImpl {

        public void setColor(Activity activity, int color);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class KitKatStatusBarImpl implements StatusBarImpl {

        @Override
        public void setColor(Activity activity, int color) {
            Window win = activity.getWindow();
            // A translucent bar lets content draw beneath it, so a view the height of the bar is
            // added to show the color.
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            addStatusBarView(activity, color, ResourceDimens.getStatusBarHeight());
        }

        /***
         * 在内容上方添加状态栏背景视图
         *
         * @param activity
         * @param statusColor
         * @param statusBarHeight
         */
        private void addStatusBarView(Activity activity, int statusColor, int statusBarHeight) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // 使用渲染状态栏背景
            ViewGroup decorContent = (ViewGroup) decorView.findViewById(android.R.id.content);
            // The first child of the content frame is the activity's root view; without one
            // nothing is changed.
            View content = decorContent.getChildAt(0);
            if (content == null) {
                return;
            }

            // 添加状态栏背景
            boolean existsStatusBar = false;
            // The tag lets a repeated call recolor the existing bar instead of stacking new views,
            // so the content margin is also set only once.
            View existsStatusBarView = decorView.findViewWithTag("StatusBarView");
            if (null != existsStatusBarView) {
                existsStatusBar = true;
                existsStatusBarView.setBackgroundColor(statusColor);
            }
            if (!existsStatusBar) {
                View statusBarView = new View(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(statusColor);
                statusBarView.setTag("StatusBarView");
                decorView.addView(statusBarView);

                // 设置背景后，内容区候需要下移，否则顶部会有statusBarHeight的视觉缺失
                FrameLayout.LayoutParams rootParames = (FrameLayout.LayoutParams) content.getLayoutParams();
                // Moves the content down by the bar height, so with a 72 px bar the content starts
                // 72 px lower and is not covered.
                rootParames.topMargin = statusBarHeight;
                content.setLayoutParams(rootParames);
            }

            // 由于已屏蔽了 fitSystemWindow ,这里需要主动实现自更新状态
            if (null != content) {
                // The root view must be a ViewGroup, or the cast on the next line throws.
                content.setFitsSystemWindows(false);
                ((ViewGroup) content).setClipToPadding(true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class LollipopStatusBarImpl implements StatusBarImpl {


        @Override
        public void setColor(Activity activity, int color) {
            // Order matters: this method resets all system UI visibility flags, including the
            // light status bar flag, so setDarkMode must be called after setStatusBarColor to keep
            // dark icons.
            Window window = activity.getWindow();
            //去除半透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The draw-backgrounds flag must be set and translucent mode cleared for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(color);
            //使状态栏字体为白色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // adjustContentView
            adjustContentView(window);
        }

        private void adjustContentView(Window window) {
            //去除状态栏fitsSystemWindows
            ViewGroup contentParent = (ViewGroup) window.findViewById(android.R.id.content);
            // The activity's root view; fitsSystemWindows is turned off and insets are requested
            // again so the layout is redone without inset padding.
            View mChildView = contentParent.getChildAt(0);
            if (null != mChildView) {
                mChildView.setFitsSystemWindows(false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }


}
