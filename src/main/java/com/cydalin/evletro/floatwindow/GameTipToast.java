/*
 * Shows a short tip card in a float window with a randomly chosen background, an icon, an app
 * name, and either a notice text or a status image depending on type. It hides itself through
 * FloatWindowManager.hideQuickLaunch 2000 ms after construction, using a Handler on the
 * constructing thread.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

import java.util.Random;

/**
 * 游戏Toast
 */
public class GameTipToast extends LinearLayout {

    //Toast的背景
    private int[] toastBgIds = {
            R.drawable.toast_bg_1,
            R.drawable.toast_bg_2,
            R.drawable.toast_bg_3,
            R.drawable.toast_bg_4
    };
    private Random random = new Random();

    private View layout;
    private ImageView icon;
    private TextView text;
    private ImageView status;
    private TextView notice;

    //显示的样式
    private int type;

    /**
     * init layout view
     */
    public GameTipToast(Context context, int iconId, String name, String noticeTxt, int statusId, int type) {
        super(context);
        //获取当前状态
        this.type = type;
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_quickcenter_toast, this);
        layout = findViewById(R.id.layout);
        //获取随机背景图片
        layout.setBackgroundResource(getBgId());
        icon = (ImageView) findViewById(R.id.iv_toast_icon);
        text = (TextView) findViewById(R.id.tv_toast_name);
        status = (ImageView) findViewById(R.id.iv_toast_status);
        notice = (TextView) findViewById(R.id.tv_toast_status);
        //set texts and icons
        if(iconId!=0){
            // Only non-zero ids and non-null texts are applied; otherwise the layout's own content
            // stays.
            icon.setImageResource(iconId);
        }
        if(name!=null){
            text.setText(name);
        }
        if(statusId!=0){
            status.setImageResource(statusId);
        }
        if(noticeTxt!=null){
            notice.setText(noticeTxt);
        }

        //3中类型的Toast的不同显示
        switch (this.type){
            // Type 0 replaces any given icon with the logo and hides both extras; 1 shows only the
            // notice; 2 shows only the status image. Any other value keeps the layout's default
            // visibility.
            case 0: // only label
                icon.setImageResource(R.drawable.game_tip_logo);
                notice.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                break;
            case 1: // with notice
                notice.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                break;
            case 2: // with status
                notice.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                break;
        }
        //延迟2秒消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires once, 2000 ms after construction; nothing here cancels it.
                FloatWindowManager.hideQuickLaunch(GameTipToast.this.getContext());
            }
        }, 2000);
    }

    /**
     * 获取一个随机的背景色id
     */
    private int getBgId(){
        // nextInt may be negative, so the remainder ranges from -3 to 3 and abs maps it to 0..3.
        // Example: -7 % 4 is -3, which gives index 3.
        int randInt = Math.abs(random.nextInt() % toastBgIds.length);
        return toastBgIds[randInt];
    }

}
