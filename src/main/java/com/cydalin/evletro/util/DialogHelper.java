/*
 * Keeps one shared MultiStyleDialog in cleanDialog: setCheckCallback replaces it, and the show and
 * dismiss methods act on whichever instance it holds, so show calls must come after a successful
 * build.
 */
package com.cydalin.evletro.util;

import android.app.Activity;
import android.view.View;

import com.cydalin.evletro.R;
import com.cydalin.evletro.callback.ResultCallback;
import com.cydalin.evletro.custom.MultiStyleDialog;

public class DialogHelper {

    /**
     * Holds the last dialog built by setCheckCallback; all other methods act on it.
     */
    public static MultiStyleDialog cleanDialog;

    /**
     * 清理通用弹出框
     */
    public static MultiStyleDialog setCheckCallback(Activity context, ResultCallback mCallback,
                                                   int what) {
        // If construction throws, the exception is printed and the previous dialog, possibly null,
        // stays and is returned.
        try {
            cleanDialog = new MultiStyleDialog(context, R.style.dialog_translucent, mCallback,
                    what);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cleanDialog;
    }

    /**
     * 添加监听
     */
    public static void showTipDialog(Activity context, View.OnClickListener listener) {
        cleanDialog.showWithListener(context, listener);
    }

    public static void dismissDialog() {
        if (cleanDialog != null) {
            cleanDialog.dismiss();
        }
    }

    /**
     * 显示带确定按钮的清理对话框
     */
    public static void showMessageDialog(String contentTitle, String contentData, Activity context,
                                         View.OnClickListener listener) {
        // Builds a fresh dialog with no callback and what 1, then passes the clean_app_clean_yes
        // string after the title and content.
        setCheckCallback(context, null, 1);
        cleanDialog.showTitleButtons(context, contentTitle, contentData, context.getResources().getString(
                        R.string.clean_app_clean_yes), null, listener,
                null);
    }

}
