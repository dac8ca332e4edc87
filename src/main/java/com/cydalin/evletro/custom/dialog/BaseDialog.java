/*
 * Base class for the app's dialogs. It applies the dialog_translucent style, lets a touch outside
 * the window cancel it, and holds the title, message, checkbox and button-listener fields that
 * subclasses fill in. setWidthPercent sizes the window to a fraction of the screen width.
 */
package com.cydalin.evletro.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class BaseDialog extends Dialog {

    protected TextView messageView;
    protected TextView titleView;
    protected CheckBox neverShowCheck;
    protected View.OnClickListener positiveListener;
    protected View.OnClickListener negativeListener;
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置dialog的宽度
     */
    protected void setWidthPercent(double scale){
        // Only the width changes, and the height keeps its layout value. A scale of 0.9 on a
        // 1080-pixel-wide display gives 972 pixels, truncated to an int.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * scale);    //宽度设置为屏幕的scale
        getWindow().setAttributes(p);     //设置生效
    }
}
